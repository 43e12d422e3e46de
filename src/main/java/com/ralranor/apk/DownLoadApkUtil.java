package com.ralranor.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ralranor.cmyx.wx.runrunbear3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 apk，把进度告诉 Lua，下载完后打开系统安装程序
 */
public class DownLoadApkUtil {
	private static final String TAG = "DownLoadApkUtil";
	private static String mUpdatePath = null;

	public static void updateDownloadPath(Context context) {
		mUpdatePath = ((runrunbear3) context).getBackablePrefsByKey(runrunbear3.KEY_UPGRADE_FILE_PATH, "");
	}

	// 删除上次下载留下的 apk
	public static void removeDownloadFile() {
		File[] files = new File(mUpdatePath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".apk")) {
					file.delete();
				}
			}
		}
	}

	public static void updateVersion(Context context, final UpdateInfo info, final String appName, boolean isForce) {
		final runrunbear3 act = (runrunbear3) context;
		final File apk = new File(mUpdatePath, appName + ".apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(info.fUrl).openConnection();
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[4096];
					int len, done = 0, percent = -1;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						if (total > 0 && done * 100L / total != percent) {
							percent = (int) (done * 100L / total);
							act.ToLua_setUpdateProgress(percent);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					Log.e(TAG, "updateVersion " + info.fUrl + ": " + e);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				act.startActivity(intent);
				act.ToLua_setUpdateFinish();
			}
		}).start();
	}
}
