package com.ralranor.cmyx.wx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.unionpay.UPPayAssistEx;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** 测试共用：像手机一样的宿主（SD卡、SIM卡）、本机 HTTP 服务器、从日志读出告诉 Lua 的调用 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected HttpServer server;
	protected String base;
	/** 路径 -> 回复内容；没有的路径回复 404 */
	protected final Map<String, byte[]> replies = new ConcurrentHashMap<String, byte[]>();
	/** 收到的请求："路径?参数 请求体" */
	protected final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	protected runrunbear3 app;

	@Before
	public void setUpHost() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		simOperator("46000");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			requests.add(exchange.getRequestURI() + " " + new String(in.readAllBytes(), "UTF-8"));
			byte[] body = replies.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null && body.length > 0) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Config.UPDATE_URL = base + "/update";
		Config.RES_UPDATE_URL = base + "/res";
		Config.UPLOAD_EVENT_LOG_URL = base + "/eventlog";
		Config.ALIPAY_TN_URL = base + "/alipay";
		Config.UNION_TN_URL = base + "/union";
		Config.SMS_GetMsgOrderUrl = base + "/sms";
		Config.ALIPAY_ENABLE = 1;
		Config.CARRIER_TYPE = -1;
		Config.SMS_enableSFCM = Config.SMS_enableSFCU = Config.SMS_enableSFCT = 0;
		UPPayAssistEx.pluginInstalled = false;
	}

	@After
	public void tearDownHost() {
		server.stop(0);
	}

	protected void simOperator(String operator) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	protected void reply(String path, String body) {
		replies.put(path, body.getBytes());
	}

	protected runrunbear3 start() {
		app = Robolectric.buildActivity(runrunbear3.class).setup().get();
		return app;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 到目前为止 Lua 听到的 name 调用的参数 */
	protected static List<String> lua(String name) {
		idle();
		List<String> values = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			if (item.msg.startsWith(name + "(")) {
				values.add(item.msg.substring(name.length() + 1, item.msg.length() - 1));
			}
		}
		return values;
	}

	/** 等到 Lua 第 n 次听到 name，返回那次的参数 */
	protected static String awaitLua(String name, int n) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			List<String> values = lua(name);
			if (values.size() >= n) {
				return values.get(n - 1);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("Lua never heard " + name + " " + n + " times");
	}

	protected static String awaitLua(String name) throws InterruptedException {
		return awaitLua(name, 1);
	}

	/** 等到服务器收到 n 个请求，再等后台线程做完 */
	protected void awaitRequests(int n) throws InterruptedException {
		for (int i = 0; i < 500 && requests.size() < n; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		idle();
	}
}
