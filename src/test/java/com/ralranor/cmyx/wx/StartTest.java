package com.ralranor.cmyx.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ralranor.mm.IAPMM;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {
	@Test
	public void startMakesFoldersReadsCarrierAndInitialisesBilling() {
		start();
		File work = new File(app.mWorkDirectoryPath);
		assertTrue(work.getPath().startsWith(Environment.getExternalStorageDirectory().getPath().replace(".", "_")));
		assertTrue(new File(work, "res").isDirectory());
		assertTrue(new File(work, "log").isDirectory());
		assertEquals(0, runrunbear3.getSimType());
		assertEquals("220", IAPMM.channelID);
		assertTrue(runrunbear3.getChanneID().endsWith("220"));
		assertEquals("IAPHandler", ShadowLog.getLogsForTag("IAPHandler").get(0).tag);
	}
}
