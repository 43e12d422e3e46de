/*
 * Turns "cn.wxpay.action.broadcast" intents into MSG_WXPAY_RESULT messages on the runrunbear3
 * handler. The constructor casts the context to runrunbear3, so only that activity can own it.
 * register and dispose pair up through the mIsRegister flag.
 */
package com.ralranor.cmyx.wx.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ralranor.cmyx.wx.runrunbear3;

public class WXPayMsgDeal extends BroadcastReceiver
{
	private Context ctx;
	private boolean mIsRegister = false;
	private runrunbear3 act;
	public WXPayMsgDeal(Context context)
	{
		this.ctx = context;
		act = (runrunbear3)context;
	}
	
	@Override
	public void onReceive(Context arg0, Intent intent)
	{
		if (intent.getAction().equals("cn.wxpay.action.broadcast"))
		{
			Bundle b = intent.getExtras();
			String ret = b.getString("pay_result");
			Log.e("test", "WX_PAY_RESULT_NOTIFY=" + b.getString("_wxapi_payresp_extdata"));
			Message msg = new Message();
			msg.what = runrunbear3.MSG_WXPAY_RESULT;
			String extData = b.getString("_wxapi_payresp_extdata");
			// The ext data is "|"-separated and its first field must parse as an integer: "3|abc"
			// gives arg1 = 3.
			String[] strarray = extData.split("\\|"); 
			msg.arg1 = Integer.valueOf(strarray[0]); 
			// arg2 is fixed at 2 for every WeChat pay result.
			msg.arg2 = 2;
			
	        if(ret.equalsIgnoreCase("success"))  
	        {  
	        	msg.obj = new String[] {"success", extData};
	        }  
	        else if (ret.equalsIgnoreCase("fail"))  
	        {  
	        	msg.obj = new String[] {"fail", extData};
	        }
	        else if (ret.equalsIgnoreCase("cancel"))
	        {  
	        	// A cancel is reported to the handler the same way as "fail".
	        	msg.obj = new String[] {"fail", extData};
	        }
	        act.getHandler().sendMessage(msg);
		}
	}
	
	public void register()
	{		
		IntentFilter localIntentFilter = new IntentFilter("cn.wxpay.action.broadcast");
		// Maximum priority lets this receiver see the broadcast before lower-priority receivers.
		localIntentFilter.setPriority(Integer.MAX_VALUE);
		ctx.registerReceiver(this, localIntentFilter);
		mIsRegister = true; 
	}
	
	public void dispose()
	{
		// The flag keeps dispose from unregistering a receiver that was never registered or was
		// already removed.
		if (mIsRegister)
		{
			ctx.unregisterReceiver(this);
			mIsRegister = false;
		}
	}
}
