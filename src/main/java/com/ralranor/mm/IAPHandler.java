package com.ralranor.mm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralranor.cmyx.wx.runrunbear3;

/**
 * 接收 IAPListener 的计费结果，订购结果转给 runrunbear3
 */
public class IAPHandler extends Handler
{
	private static final String TAG = "IAPHandler";
	static final int BILLING_FINISH = 10001;
	private runrunbear3 context;

	public IAPHandler(Context context)
	{
		super(context.getMainLooper());
		this.context = (runrunbear3)context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case BILLING_FINISH:
				context.getHandler().obtainMessage(runrunbear3.MSG_MMIAP_RESULT, msg.arg1, msg.arg2, msg.obj).sendToTarget();
				break;
			default:
				Log.i(TAG, String.valueOf(msg.obj));
				break;
		}
	}
}
