package com.ralranor.apk;

/**
 * 服务器返回的更新信息
 */
public class UpdateInfo {
	public String force; // "1" 为强制更新
	public String vName;
	public String prompt;
	public String fUrl; // apk 下载地址
}
