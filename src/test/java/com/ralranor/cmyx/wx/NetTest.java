package com.ralranor.cmyx.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralranor.utils.ClientInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class NetTest extends AppTestBase {
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void payInfoJsonIsSavedAndAnnounced() throws Exception {
		start();
		File saved = new File(app.getFilesDir(), "pay.json");
		File notSaved = new File(app.getFilesDir(), "bad.json");
		reply("/info", "{\"mm\":1}");
		runrunbear3.getInfoFromHttp("mm", base + "/info?a=1|2", saved.getPath());
		assertEquals("mm|" + saved.getPath(), awaitLua("FromJava_onUpdatePayInfo"));
		assertEquals("{\"mm\":1}", read(saved));
		assertTrue(requests.get(requests.size() - 1).startsWith("/info?a=1%7C2"));

		reply("/info", "<html/>");
		runrunbear3.getInfoFromHttp("mm", base + "/info", notSaved.getPath());
		awaitRequests(requests.size() + 1);
		assertFalse(notSaved.exists());
		assertEquals(1, lua("FromJava_onUpdatePayInfo").size());
	}

	@Test
	public void eventLogIsUploadedOnce() throws Exception {
		start();
		File log = new File(runrunbear3.getWorkDirectoryPath(), "eventlog_upload");
		Files.write(log.toPath(), "e1,e2".getBytes());
		reply("/eventlog", "success");
		runrunbear3.upload_eventlog();
		assertEquals("success", awaitLua("eventlog_upload_finish"));
		String request = requests.get(requests.size() - 1);
		assertTrue(request, request.startsWith("/eventlog?username=" + ClientInfo.uid + " ") && request.contains("\r\n\r\ne1,e2\r\n"));
		assertFalse(log.exists());

		Files.write(log.toPath(), "e3".getBytes());
		reply("/eventlog", "busy");
		runrunbear3.upload_eventlog();
		assertEquals("fail", awaitLua("eventlog_upload_finish", 2));
		assertTrue(log.exists());
		Config.UPLOAD_EVENT_LOG_URL = "http://127.0.0.1:1/eventlog";
		runrunbear3.upload_eventlog();
		assertEquals("fail", awaitLua("eventlog_upload_finish", 3));
	}

	@Test
	public void resourceZipIsUnpackedIntoResFolder() throws Exception {
		start();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("scripts/main.lua"));
		out.write("print(1)".getBytes());
		out.putNextEntry(new ZipEntry("../outside.lua"));
		out.write("x".getBytes());
		out.close();
		replies.put("/res.zip", zip.toByteArray());
		reply("/res", "{\"code\":\"5\",\"url\":\"" + base + "/res.zip\"}");
		runrunbear3.res_update_check("7");
		assertEquals(runrunbear3.mResDirectoryPath, awaitLua("FromJava_update_script_data"));
		assertTrue(requests.get(0), requests.get(requests.size() - 2).contains("&parameter_code=7&version_code=3"));
		assertEquals("print(1)", read(new File(runrunbear3.mResDirectoryPath, "scripts/main.lua")));
		assertFalse(new File(runrunbear3.mResDirectoryPath, "../outside.lua").exists());

		reply("/res", "{\"code\":\"0\",\"url\":\"" + base + "/res.zip\"}");
		requests.clear();
		runrunbear3.res_update_check("7");
		awaitRequests(1);
		assertEquals(1, requests.size());
		assertEquals(1, lua("FromJava_update_script_data").size());
	}

	@Test
	public void ipConfigReachesLua() throws Exception {
		start();
		runrunbear3.GetIPConfigThread.unLock = true;
		runrunbear3.GetIPConfigThread.nowCount = 0;
		for (String key : new String[] { runrunbear3.CONF_ROOT_URL1, runrunbear3.CONF_ROOT_URL2, runrunbear3.CONF_ROOT_URL3 }) {
			app.putAndCommitBackableByKey(key, base + "/conf.xml");
		}
		reply("/conf.xml", "<conf><CONF_ROOT_URL1>" + base + "/none</CONF_ROOT_URL1>"
				+ "<LOGIN_SVR_IP>login.test</LOGIN_SVR_IP><LOGIN_SVR_PORT>9001</LOGIN_SVR_PORT></conf>");
		runrunbear3.getIpConfigFromHttp();
		assertEquals("login.test:9001", awaitLua("FromJava_setIpConfig"));
		assertEquals(base + "/none", app.getBackablePrefsByKey(runrunbear3.CONF_ROOT_URL1, ""));

		// 三个地址都不回答：仍告诉 Lua 存下的地址
		runrunbear3.GetIPConfigThread.unLock = true;
		runrunbear3.GetIPConfigThread.nowCount = 0;
		app.putAndCommitBackableByKey(runrunbear3.CONF_ROOT_URL2, base + "/none");
		app.putAndCommitBackableByKey(runrunbear3.CONF_ROOT_URL3, base + "/none");
		runrunbear3.getIpConfigFromHttp();
		assertEquals("login.test:9001", awaitLua("FromJava_setIpConfig", 2));
	}
}
