// 替身：银联支付插件。默认回答插件未安装(-1)；测试设置 pluginInstalled 后，以请求码 10 打开支付界面，
// 结果由 onActivityResult 带回。
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UPPayAssistEx {
	public static final String ACTION_PAY = "com.unionpay.uppay.PAY";
	/**
	 * This is a static test switch that the real library lacks; the device is never checked for
	 * the plugin.
	 */
	public static boolean pluginInstalled = false;

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		if (!pluginInstalled) {
			return -1;
		}
		// spId and sysProvider are ignored, and the request code is always 10.
		activity.startActivityForResult(new Intent(ACTION_PAY).putExtra("tn", orderInfo).putExtra("mode", mode), 10);
		return 0;
	}

	public static void installUPPayPlugin(Context context) {
		// Only logs; no install prompt is shown.
		Log.i("UPPayAssistEx", "installUPPayPlugin");
	}
}
