// 替身：MM 计费 SDK。这里没有计费服务：init 回答初始化完成，每次订购都回答未支付；
// 只有测试自己调用 answerPaidOnce 时，下一次订购才回答已支付。
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	private static final String TAG = "Purchase";
	private static final int INIT_OK = 100;
	private static final int ORDER_OK = 102;
	private static final int NOT_PAID = 401;
	private static final Purchase instance = new Purchase();
	/**
	 * Set by answerPaidOnce, then taken and cleared by the next order; null means that order
	 * reports NOT_PAID.
	 */
	private static HashMap<String, String> paidAnswer = null;

	public static Purchase getInstance() {
		return instance;
	}

	// 仅供测试：下一次订购回答已支付，result 为回给监听器的 Paycode、TradeID
	public static synchronized void answerPaidOnce(HashMap<String, String> result) {
		paidAnswer = result;
	}

	/**
	 * Any code but 100 and 102 gives 未支付(code), so 401 reads 未支付(401).
	 */
	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		default:
			return "未支付(" + code + ")";
		}
	}

	/**
	 * appKey and type are ignored; only appId is logged.
	 */
	public void setAppInfo(String appId, String appKey, int type) {
		Log.i(TAG, "setAppInfo " + appId);
	}

	public void init(Context context, OnPurchaseListener listener) {
		// Calls back at once on the caller's thread, with no network or error path, so init always
		// succeeds.
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, int count, String customData, boolean needConfirm,
			OnPurchaseListener listener) {
		// count, needConfirm and context are ignored and no confirmation is shown; an unpaid order
		// hands the listener a null map.
		Log.i(TAG, "order " + payCode + " " + customData);
		HashMap<String, String> answer;
		synchronized (Purchase.class) {
			answer = paidAnswer;
			paidAnswer = null;
		}
		if (answer != null) {
			listener.onBillingFinish(ORDER_OK, answer);
		} else {
			listener.onBillingFinish(NOT_PAID, null);
		}
	}

	public void order(Context context, String payCode, int count, boolean needConfirm, OnPurchaseListener listener) {
		order(context, payCode, count, null, needConfirm, listener);
	}
}
