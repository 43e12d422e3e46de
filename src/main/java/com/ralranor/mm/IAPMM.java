/*
 * Static wrapper around the MM Purchase SDK. init must run first: it builds the IAPHandler and
 * IAPListener, sets the app id and key from Config, initializes Purchase and reads the channel ID
 * from mmiap.xml. pay sets the charge type on the shared listener, then orders one unit with that
 * listener receiving the result. The channel ID is cached in a static field and cut to at most
 * three characters.
 */
package com.ralranor.mm;

import android.content.Context;
import android.util.Log;

import com.ralranor.cmyx.wx.Config;
import com.ralranor.cmyx.wx.runrunbear3;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.purchasesdk.Purchase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IAPMM
{
	private final String TAG = "IapMM";
	private static boolean isInit = false;
	private static runrunbear3 context = null;
	private static IAPListener mListener = null;
	public static Purchase purchase = null;
	public static String channelID = null;
	private final static String CHANNEL_FILE = "mmiap.xml";
	
	public static void init(runrunbear3 ctx)
	{
		context = ctx;
		IAPHandler iapHandler = new IAPHandler(context);
		mListener = new IAPListener(context, iapHandler);
		
		purchase = Purchase.getInstance();
		// setAppInfo and init sit in separate try blocks, so a failure in the first still lets
		// init run.
		try
		{
			purchase.setAppInfo(Config.MM_APPID, Config.MM_APPKEY, 1);
			Log.i("IAPMM", Config.MM_APPID);
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		try 
		{
			purchase.init(context, mListener);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// LoadChannelID stores its result in channelID; a null result, from a parse error or a
		// file with no channel tag, becomes "".
		if (null == LoadChannelID(context))
			channelID = "";
		// Longer IDs keep only the first three characters: "0123456" becomes "012".
		if (channelID.length() > 2)
			channelID = channelID.substring(0, 3);
	}
	
	public static boolean getInitState()
	{
		return isInit;
	}
	
	public static void pay(String code, String subject, String customData, int buyType, boolean isQuickCharge)
	{
		try
		{
			// The charge index (2 for quick charge, 1 otherwise) and the buy type come back as
			// arg1 and arg2 of the billing message.
			if (isQuickCharge)
			{
				mListener.setChargeType(buyType, 2);
			}
			else
			{
				mListener.setChargeType(buyType, 1);
			}
			// With custom data the overload that carries it is used; both paths order a quantity
			// of 1.
			if (customData != null)
			{
				Log.i("test", "code=" + code + ";customData=" + customData);
				purchase.order(context, code, 1, customData, false, mListener);
			}
			else
				purchase.order(context, code, 1, false, mListener);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得类路径下的资源文件中的内容
	 * @param filename 文件名
	 * @param cxt 上下文，表示当前的Activity
	 * @return 文件内容
	 */
	public static String getResFileContent(String filename, Context cxt)
	{
		String content = null;
		InputStream is = null;
		is = cxt.getClass().getClassLoader().getResourceAsStream(filename);
		if (is != null)
		{
			StringBuilder sb = new StringBuilder();
			String line;
			BufferedReader bfr = new BufferedReader(new InputStreamReader(is));

			try
			{
				// readLine drops line terminators and nothing is added back, so "<a>\n<b>" becomes
				// "<a><b>", which is still valid XML.
				while (bfr.ready())
				{
					line = bfr.readLine();
					sb.append(line);
				}
				bfr.close();
				content = sb.toString();
			}
			catch (IOException e)
			{
				return content;
			}
		}
		return content;
	}
	
	public static String LoadChannelID(Context cxt)
	{
		// Once a channel ID is set, later calls return the cached value without reading the file
		// again.
		if(channelID!=null)
		{
			return channelID;
		}else{
			String channelStr = getResFileContent(CHANNEL_FILE, cxt);
			try{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	            XmlPullParser parser = factory.newPullParser();

	            byte[] data = channelStr.getBytes();
	            ByteArrayInputStream bais = new ByteArrayInputStream(data);
	            parser.setInput(bais, "utf-8");

	            int eventType = parser.getEventType();
	            while (eventType != XmlPullParser.END_DOCUMENT)
	            {
	            	switch (eventType)
	                {
	                    case XmlPullParser.START_DOCUMENT:
	                        break;
	                    case XmlPullParser.START_TAG:
	                    	String tag = parser.getName();
	                    	if("channel".equals(tag)){
	                    		// If several channel tags exist, the text of the last one wins.
	                    		channelID =  parser.nextText();
	                    	}
	                        break;
	                    case XmlPullParser.END_TAG:
	                        break;
	                }
	                eventType = parser.next();
	            }
	            return channelID;
			}catch (XmlPullParserException e) {
				// A parse or IO error clears the cache, so init falls back to an empty channel ID.
				channelID = null;
				return channelID;
			}catch (IOException e) {
				channelID = null;
				return channelID;
			}
		}
	}
}
