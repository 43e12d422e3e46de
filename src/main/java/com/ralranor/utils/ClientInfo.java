package com.ralranor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ralranor.cmyx.wx.runrunbear3;
import com.ralranor.fcyx.mm.R;

import java.util.Locale;
import java.util.UUID;

/**
 * 客户端信息：客户端ID、渠道、版本、语言
 */
public class ClientInfo {
	private static final String KEY_UID = "uid";

	public static String uid = "";
	public static String cid = "";
	public static String mVersionName = "";
	public static String mLanguage = "";
	public static String extSignData = "";

	public static void init(Context context) {
		// 客户端ID存在可备份的prefs中，随SD卡备份保留
		runrunbear3 act = (runrunbear3) context;
		uid = act.getBackablePrefsByKey(KEY_UID, (String) null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			act.putAndCommitBackableByKey(KEY_UID, uid);
		}
		cid = context.getResources().getString(R.string.ChannelId);
		mVersionName = getVersionName(context);
		mLanguage = Locale.getDefault().getLanguage();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// MM订单的自定义数据，服务器据此给玩家到账
	public static void genExtSignData(Context context, String channelID) {
		extSignData = uid + "_" + channelID;
	}
}
