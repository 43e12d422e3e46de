// 替身：中国移动统计的 MobileAgent，把页面的恢复和暂停写到日志。
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

/**
 * Context is ignored and nothing is recorded or sent; each call only writes a log line.
 */
public class MobileAgent {
	public static void onResume(Context context) {
		Log.i("MobileAgent", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("MobileAgent", "onPause");
	}
}
