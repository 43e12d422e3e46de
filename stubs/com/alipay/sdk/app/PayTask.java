// 替身：支付宝 SDK 的 PayTask。这里没有支付服务，每次都回答未支付(6001)；
// 只有测试自己调用 answerPaidOnce 时，下一次支付才回答已支付(9000)。
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	private static boolean paidOnce = false;

	public PayTask(Activity activity) {
	}

	// 仅供测试
	public static synchronized void answerPaidOnce() {
		paidOnce = true;
	}

	/**
	 * isShowPayLoading is ignored and no payment screen appears; the result field echoes
	 * orderInfo, unlike the real SDK, whose result holds the payment service's reply.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i("PayTask", "pay " + orderInfo);
		String status;
		synchronized (PayTask.class) {
			status = paidOnce ? "9000" : "6001";
			paidOnce = false;
		}
		return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
	}
}
