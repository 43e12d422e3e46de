package com.ralranor.cmyx.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alipay.sdk.app.PayTask;
import com.ralranor.utils.ClientInfo;
import com.unionpay.UPPayAssistEx;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PayTest extends AppTestBase {
	private static final String DIALOG = "FromJava_popup_alter_dialog";

	@Test
	public void mmPayAnswersThroughTheHandler() throws Exception {
		start();
		runrunbear3.executeMMIap("p1", "金币", "6", "30000001", 3, false);
		assertEquals("1|mmiap|3", awaitLua("FromJava_payFail"));
		runrunbear3.executeMMIap("p1", "金币", "6", "30000001", 3, true);
		assertEquals("2|mmiap|3", awaitLua("FromJava_payFail", 2));
		assertTrue(ShadowLog.getLogsForTag("Purchase").get(1).msg.endsWith("30000001 " + ClientInfo.uid + "_220"));

		HashMap<String, String> paid = new HashMap<String, String>();
		paid.put("Paycode", "30000001");
		paid.put("TradeID", "T9");
		Purchase.answerPaidOnce(paid);
		runrunbear3.executeMMIap("p1", "金币", "6", "30000001", 4, false);
		assertEquals("1|30000001|T9|4", awaitLua("FromJava_mmIapSuccess"));
	}

	@Test
	public void alipayPaysTheServersOrder() throws Exception {
		start();
		reply("/alipay", "ok:A100,x");
		runrunbear3.executeAlipayIap("¥6", "gold", "60金币", "P1", "u", false);
		assertEquals("1|alipay", awaitLua("FromJava_payFail"));
		assertTrue(requests.get(requests.size() - 1).contains("&price=6&times=1&paytype=alipay&paycmd=gold&"));
		assertTrue(ShadowLog.getLogsForTag("PayTask").get(0).msg.contains("out_trade_no=\"A100\"&subject=\"gold\"&body=\"60金币\"&total_fee=\"6\"&notify_url=\"" + Config.ALIPAY_URL));

		PayTask.answerPaidOnce();
		runrunbear3.executeAlipayIap("6", "gold", "60金币", "P1", "u", true);
		assertEquals("2|P1|A100", awaitLua("FromJava_alipaySuccess"));

		// 名称里的空格、中文和 & 编码后送给订单服务器
		runrunbear3.executeAlipayIap("6", "60 金币&礼包", "b", "P1", "u", false);
		assertEquals("1|alipay", awaitLua("FromJava_payFail", 2));
		assertTrue(requests.get(requests.size() - 1).contains("&paycmd=" + URLEncoder.encode("60 金币&礼包", "UTF-8") + "&"));
	}

	@Test
	public void alipayErrorsBecomeDialogs() {
		start();
		Config.ALIPAY_ENABLE = 0;
		runrunbear3.executeAlipayIap("6", "s", "b", "P1", "u", false);
		Config.ALIPAY_ENABLE = 1;
		runrunbear3.executeAlipayIap("6", "s", "b", "P1", "u", false);
		reply("/alipay", "no order");
		runrunbear3.executeAlipayIap("6", "s", "b", "P1", "u", false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		runrunbear3.executeAlipayIap("6", "s", "b", "P1", "u", false);
		assertEquals(Arrays.asList("暂时不支持当前支付方式！", "获取订单号失败！请确保网络通畅！", "网络连接失败,请重试！", "网络连接失败,请重试！"), lua(DIALOG));
	}

	@Test
	public void unionPayAsksToInstallThenTakesThePluginsResult() throws Exception {
		start();
		reply("/union", "ok:TN1");
		runrunbear3.executeUnionPay("union_6", "u", "c", false);
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(dialog).getMessage());

		UPPayAssistEx.pluginInstalled = true;
		runrunbear3.executeUnionPay("union_6", "u", "c", true);
		IntentForResult plugin = null;
		for (int i = 0; i < 500 && plugin == null; i++) {
			Thread.sleep(20);
			idle();
			plugin = shadowOf(app).getNextStartedActivityForResult();
		}
		assertEquals(10, plugin.requestCode);
		for (String result : new String[] { "success", "fail", "cancel" }) {
			shadowOf(app).receiveResult(plugin.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
		}
		assertEquals("2|union_6|TN1", awaitLua("FromJava_unionpaySuccess"));
		assertEquals(Arrays.asList("2|unionpay", "2|unionpay"), lua("FromJava_payFail"));
	}

	@Test
	public void smsOrderCarriesTheCarriersPayType() throws Exception {
		simOperator("46001");
		start();
		reply("/sms", "ok:S1");
		runrunbear3.executeSMSIap("cmd1", "1065", "cmd2", "1066", 2, "b", "u", "6", false);
		assertTrue(requests.get(requests.size() - 1).contains("&price=6&times=2&paytype=cusms&paycmd=cmd1&"));
		reply("/sms", "no order");
		runrunbear3.executeSMSIap("cmd1", "1065", "cmd2", "1066", 2, "b", "u", "6", false);
		replies.clear();
		runrunbear3.executeSMSIap("cmd1", "1065", "cmd2", "1066", 2, "b", "u", "6", false);
		assertEquals(Arrays.asList("获取订单号消息出错，请重新发起支付！", "获取订单号失败，请确保你网络通畅，然后重试！"), lua(DIALOG));
	}

	@Test
	public void weChatPayResultReachesLua() throws Exception {
		start();
		for (String result : new String[] { "success", "fail", "cancel" }) {
			app.sendBroadcast(new Intent("cn.wxpay.action.broadcast").putExtra("pay_result", result)
					.putExtra("_wxapi_payresp_extdata", "1|P1|W1"));
		}
		assertEquals("1|P1|W1", awaitLua("FromJava_WXPaySuccess"));
		assertEquals(Arrays.asList("1|wxpay|2", "1|wxpay|2"), lua("FromJava_payFail"));
	}
}
