// 替身：友盟统计的 MobclickAgent，把收到的页面和事件写到日志。
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	/**
	 * Events are only logged, never sent; the map prints via toString, so event level with
	 * {stage=win} logs onEvent level {stage=win}, the exact text tests match.
	 */
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, "onEvent " + eventId + " " + map);
	}

	/**
	 * The value is only appended to the log line.
	 */
	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		Log.i(TAG, "onEventValue " + eventId + " " + map + " " + value);
	}
}
