package com.ralranor.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ralranor.cmyx.wx.Config;
import com.ralranor.cmyx.wx.runrunbear3;

/**
 * 支付宝支付：生成订单串交给支付宝SDK，结果以 MSG_ALIPAY_RESULT 发给 runrunbear3
 */
public class IapAlipay {
	private runrunbear3 activity;

	public IapAlipay(runrunbear3 activity) {
		this.activity = activity;
	}

	public void pay(String price, String subject, String body, final String Pid, String userName,
			final String orderId, final boolean isQuickCharge) {
		final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&notify_url=\"" + Config.ALIPAY_URL + "\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"";

		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = new Message();
				msg.what = runrunbear3.MSG_ALIPAY_RESULT;
				msg.arg1 = isQuickCharge ? 2 : 1;
				if (result != null && result.contains("resultStatus={9000}")) {
					msg.obj = new String[] { "success", Pid, orderId };
				} else {
					msg.obj = new String[] { "fail", Pid, orderId };
				}
				activity.getHandler().sendMessage(msg);
			}
		}).start();
	}
}
