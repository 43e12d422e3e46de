package com.ralranor.apk;

import android.content.Context;
import android.os.AsyncTask;

import com.ralranor.utils.NetWorkTask;

import org.json.JSONObject;

/**
 * 版本检查：服务器回复 {"force","vName","prompt","fUrl"} 时提示更新，空回复或其他回复表示无更新
 */
public class VerifyTask extends AsyncTask<String, Void, UpdateInfo> {
	public interface ResponseCallback {
		void onUpdateCallback(UpdateInfo info);
	}

	private ResponseCallback callback;

	public VerifyTask(Context context, ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	protected UpdateInfo doInBackground(String... urls) {
		String reply = NetWorkTask.sendGetHttpRequest(urls[0]);
		if (reply == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(reply);
			UpdateInfo info = new UpdateInfo();
			info.force = json.getString("force");
			info.vName = json.getString("vName");
			info.prompt = json.getString("prompt");
			info.fUrl = json.getString("fUrl");
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(UpdateInfo info) {
		if (info != null) {
			callback.onUpdateCallback(info);
		}
	}
}
