// 替身：MM 计费 SDK 的监听接口，只含 IAPListener 实现的方法。
package mm.purchasesdk;

import java.util.HashMap;

/**
 * The Purchase stub only ever calls onInitFinish and onBillingFinish; the other callbacks never
 * fire.
 */
public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg1);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();

	void onQueryFinish(int code, HashMap arg1);

	void onUnsubscribeFinish(int code);
}
