/*
 * Receives MM purchase SDK callbacks and turns them into IAPHandler messages. The init result is
 * sent as message 10000 with a text reason. A billing result is sent as BILLING_FINISH with a
 * {status, paycode, tradeID} array. arg1 and arg2 carry the charge index and buy type stored by
 * the last setChargeType call, which IAPMM.pay makes before each order. Query and unsubscribe
 * results are only printed.
 */
package com.ralranor.mm;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.ralranor.cmyx.wx.runrunbear3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 计费监听器实现，负责实现各个方法
 */
public class IAPListener implements OnPurchaseListener
{
	private final String TAG = "IAPListener";
	private runrunbear3 context;
	private IAPHandler iapHandler;
	public IAPListener(Context context, IAPHandler iapHandler)
	{
		// The cast requires the context to be runrunbear3; closeProgress is called on it after
		// billing and unsubscribe.
		this.context = (runrunbear3)context;
		this.iapHandler = iapHandler;
	}
	
	// 初始化监听。
	@Override
	public void onInitFinish(int code)
	{
		Log.d(TAG, "Init finish, status code = " + code);
		Message message = iapHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code); 
		message.obj = result;
		message.sendToTarget();
	}
	// 计费监听。
	@Override
	public void onBillingFinish(int code, HashMap arg1)
	{
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功"; // 支付结果描述
		Message message = iapHandler.obtainMessage(IAPHandler.BILLING_FINISH);
		// 判断订单是否成功
		if(code == 102 || code == 104 || code==1001 )
		{
			// 订购成功
			if(null != arg1)
			{
				String paycode = (String)arg1.get("Paycode");
				if(null != paycode && paycode.trim().length() != 0)
				{
					result += ",Paycode:" + paycode; 
				}
				else
				{
					// A missing paycode is sent as the literal string "null".
					paycode = "null";
				}
				String tradeID = (String)arg1.get("TradeID");
				if(null != tradeID && tradeID.trim().length() != 0)
				{
					result += ",tradeid" + ":" + tradeID; 
				}
				else
				{
					// Without a TradeID, a 14-digit local timestamp in yyyyMMddHHmmss form stands
					// in as the trade id.
					SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyyMMddHHmmss");       
					Date   curDate =   new   Date(System.currentTimeMillis());
					String   strKey   =   formatter.format(curDate);  
					tradeID = strKey;
				}
				message.obj = new String[] {"success", paycode, tradeID};
			}
			else
			{
				message.obj = new String[] {"fail", "", ""};
			}
		}
		else
		{
			// 订购失败
			result = "订购结果：" + Purchase.getReason(code);
			message.obj = new String[] {"fail", "", ""};
		}
		// The progress indicator is closed before the result message goes out.
		context.closeProgress();
		message.arg1 = mChargeIndex;
		message.arg2 = mBuyType;
		message.sendToTarget();
		System.out.println(result);
	}
	
	/**
	 * Defaults used if setChargeType was never called: buy type 2, charge index 1.
	 */
	private int mBuyType = 2;
	private int mChargeIndex = 1;
	
	public void setChargeType(int buyType, int chargeIndex)
	{
		mBuyType = buyType;
		mChargeIndex = chargeIndex;
	}
	@Override
	public void onBeforeApply() 
	{

	}

	@Override
	public void onAfterApply() 
	{

	}

	@Override
	public void onBeforeDownload() 
	{

	}

	@Override
	public void onAfterDownload() 
	{

	}
	/**
	 * 查询订购关系的返回。<br>
	 */
	@Override
	public void onQueryFinish(int code, HashMap arg1) 
	{
		Log.d(TAG, "license finish, status code = " + code);
		String result = "查询结果：";
		Message message = iapHandler.obtainMessage(10002);
		// On code 101 the LeftDay, OrderId and Paycode fields are appended to the printed result
		// when present and non-blank.
		if (code == 101)
		{
			result = "查询成功,该商品已购买";
			String leftday = (String)arg1.get("LeftDay");
			if(null != leftday && leftday.trim().length() != 0)
			{
				result +=  ",剩余时间 ： " + leftday; 
			}
			String orderID = (String)arg1.get("OrderId");
			if(null != orderID && orderID.trim().length() != 0)
			{
				result +=  ",OrderID ： " + orderID;   
			}
			String paycode = (String)arg1.get("Paycode");
			if(null != paycode && paycode.trim().length() != 0)
			{
				result += ",Paycode:" + paycode; 
			}
		}
		else
		{
			result += Purchase.getReason(code);
		}
		
		System.out.println(result);
	}
	
	@Override
	public void onUnsubscribeFinish(int code) 
	{
		String result = "退订结果：" + Purchase.getReason(code); 
		
		System.out.println(result);
		context.closeProgress();
	}

}
