// 替身：友盟统计的 AnalyticsConfig，只把渠道写到日志。
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {
	/**
	 * The channel is only logged; later stub calls never use it.
	 */
	public static void setChannel(String channel) {
		Log.i("AnalyticsConfig", "setChannel " + channel);
	}
}
