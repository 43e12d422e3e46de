/*
 * Serves a fake update reply and APK through the test server, then checks what the app tells Lua
 * and where it saves and installs the download. offer() must run before start(), since startup
 * sends the update request.
 */
package com.ralranor.cmyx.wx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class UpdateTest extends AppTestBase {
	private final byte[] apk = new byte[10000];

	private void offer(String force) {
		Arrays.fill(apk, (byte) 7);
		replies.put("/new.apk", apk);
		reply("/update", "{\"force\":\"" + force + "\",\"vName\":\"1.1\",\"prompt\":\"新版本\",\"fUrl\":\"" + base + "/new.apk\"}");
	}

	private void assertDownloaded() throws Exception {
		awaitLua("FromJava_setUpdateFinish");
		assertEquals("100", lua("FromJava_setUpdateProgress").get(lua("FromJava_setUpdateProgress").size() - 1));
		File file = new File(runrunbear3.mUpdateDirectoryPath, "runrunbear3.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getPath(), install.getData().getPath());
	}

	@Test
	public void normalUpdateDownloadsOnStartUpdate() throws Exception {
		offer("0");
		start();
		// The Lua argument is the force mode, version name and prompt joined by '|'; force "0"
		// gives normal.
		assertEquals("normal|1.1|新版本", awaitLua("FromJava_setToUpdate"));
		// A normal update waits for startUpdate(), so nothing downloads yet.
		assertTrue(lua("FromJava_setUpdateProgress").isEmpty());
		runrunbear3.startUpdate();
		assertDownloaded();
	}

	@Test
	public void forcedUpdateDownloadsAtOnce() throws Exception {
		offer("1");
		start();
		assertEquals("force|1.1|新版本", awaitLua("FromJava_setToUpdate"));
		assertDownloaded();
	}

	@Test
	public void noUpdateOffered() throws Exception {
		// An empty body, non-JSON text and JSON without a version must each still produce one
		// update request.
		for (String reply : new String[] { "", "no update", "{\"force\":\"0\"}" }) {
			reply("/update", reply);
			requests.clear();
			start();
			awaitRequests(1);
		}
		// Port 1 refuses the connection, so after 300 ms Lua must still have had no update offer.
		Config.UPDATE_URL = "http://127.0.0.1:1/update";
		start();
		Thread.sleep(300);
		assertTrue(lua("FromJava_setToUpdate").isEmpty());
	}
}
