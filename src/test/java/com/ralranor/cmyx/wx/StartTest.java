/*
 * Each test calls start() and checks what startup leaves behind: folders, carrier and channel
 * values, stub log lines, preference files, the update request, toasts and the signature hash.
 * Files and static fields such as Config flags carry over into a second start() in the same test,
 * which the preference and SIM tests rely on.
 */
package com.ralranor.cmyx.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.ralranor.mm.IAPMM;
import com.ralranor.utils.ClientInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {
	@Test
	public void startMakesFoldersReadsCarrierInitialisesBillingAndChecksVersion() throws Exception {
		start();
		File work = new File(app.mWorkDirectoryPath);
		// The work path must begin with the external storage path, with each '.' turned into '_'.
		assertTrue(work.getPath().startsWith(Environment.getExternalStorageDirectory().getPath().replace(".", "_")));
		assertTrue(new File(work, "res").isDirectory());
		assertTrue(new File(work, "log").isDirectory());
		assertEquals(0, runrunbear3.getSimType());
		assertEquals("220", IAPMM.channelID);
		assertEquals("100220", runrunbear3.getChanneID());
		// The Purchase stub calls onInitFinish(100) at once, and getReason(100) gives 初始化成功.
		assertEquals("初始化结果：初始化成功", ShadowLog.getLogsForTag("IAPHandler").get(0).msg);
		awaitRequests(1);
		// startsWith allows extra query parameters after vname.
		assertTrue(requests.get(0), requests.get(0).startsWith("/update?id=1003&pkg=com.ralranor.fcyx.mm&vcode=3&vname=1.0.3"));
	}

	@Test
	public void clientIdAndPrefsAreKeptOnTheSdCard() throws Exception {
		start();
		String uid = ClientInfo.uid;
		assertEquals(16, uid.length());
		app.putAndCommitBackableByKey("k", "v");
		String sdCopy = new String(Files.readAllBytes(Paths.get(app.mSdcardPrefsFilePath)), "UTF-8");
		assertTrue(sdCopy.contains(uid) && sdCopy.contains(">v<"));

		start();
		assertEquals(uid, ClientInfo.uid);

		// 私有 prefs 文件没了：从 SD 卡的副本恢复
		Files.write(Paths.get(app.mSdcardPrefsFilePath), sdCopy.replace(uid, "0123456789abcdef").getBytes("UTF-8"));
		new File(app.mPrivatePrefsFilePath).delete();
		start();
		// The uid was changed in the SD copy only, so this value proves it was restored from there
		// rather than newly made.
		assertEquals("0123456789abcdef", ClientInfo.uid);
		assertEquals("v", app.getBackablePrefsByKey("k", ""));
	}

	@Test
	public void clientInfoGetters() {
		start();
		assertEquals("cmsms", runrunbear3.getSimTypeString());
		simOperator("46001");
		Config.SMS_enableSFCU = 1;
		start();
		assertEquals("cusms_sf", runrunbear3.getSimTypeString());
		simOperator("46003");
		start();
		assertEquals("ctsms", runrunbear3.getSimTypeString());

		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature("abcd") };
		// The expected value is a 32-hex-digit hash of this one signature.
		assertEquals("E2FC714C4727EE9395F324CD2E7F331F", runrunbear3.getCurrentSignHash());
	}

	@Test
	public void analyticsAndToast() {
		start();
		runrunbear3.updateUmengLog("level", "stage", "win");
		// Index 1 is used because the event is the second MobclickAgent line after start().
		assertEquals("onEvent level {stage=win}", ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
		runrunbear3.showSimpleToast("你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}
}
