/*
 * Runs a Cocos2d-x game activity and bridges its Lua scripts to Android services: startup builds
 * working directories on external storage, keeps a backup of the "backable" preferences, checks
 * for updates and sets up billing. Static entry points start payments by first requesting an
 * internal order through getInnerOrderInfo and reading its id with getInnerOrder. Results come
 * back as Messages to mHandler on the main thread, and the ToLua_ methods forward them to Lua on
 * the GL thread. Worker threads fetch server config, pay info and resource zips, and report back
 * the same way. Every static helper dereferences S_INSTANCE, so onCreate must have run first.
 */
package com.ralranor.cmyx.wx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.ralranor.alipay.IapAlipay;
import com.ralranor.apk.DownLoadApkUtil;
import com.ralranor.apk.UpdateInfo;
import com.ralranor.apk.VerifyTask;
import com.ralranor.cmyx.wx.wxapi.WXPayMsgDeal;
import com.ralranor.fcyx.mm.R;
import com.ralranor.mm.IAPMM;
import com.ralranor.utils.ClientInfo;
import com.ralranor.utils.NetWorkTask;
import com.ralranor.utils.NetWorkUtil;
import com.ralranor.utils.Util;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

/**
 * Passed as the callback object to VerifyTask in checkVersion, so onUpdateCallback receives the
 * update information for this activity.
 */
public class runrunbear3 extends Cocos2dxActivity implements VerifyTask.ResponseCallback {
	public final static String TAG = "runrunbear3";
	// Lua与Java通信异步消息
	public static final int MSG_GOOGLEIAP_RESULT = 1;
	/**
	 * Payment result codes used as Message.what; each carries the charge index in arg1 and a
	 * String[] in obj whose first element is the status word.
	 */
	public static final int MSG_ALIPAY_RESULT = 2;
	public static final int MSG_UNIONPAY_RESULT = 3;
	public static final int MSG_SMSPAY_RESULT= 4;
	public static final int MSG_MMIAP_RESULT= 5;
	public static final int MSG_ASTONG_RESULT=6;
	public static final int MSG_UPAY_RESULT=7;
	public static final int MSG_WXPAY_RESULT=8;
	/**
	 * Posted by openConfigAct so the config activity is started from the handler's thread rather
	 * than from the caller's.
	 */
	private static final int MSG_OPEN_CONFIGACT = 100;
	// 是否开通mm支付
	public static final boolean mm_iap_enable = true;
	// 是否屏闭支付宝支付、银联支付和联通短信支付
	public static final boolean isShieldPay = false;

	/**
	 * Static and null until onCreate builds it; openConfigAct and onActivityResult send to it, so
	 * they depend on onCreate having run.
	 */
	private static Handler mHandler = null;

	private ProgressDialog mProgress = null;
	private ChargeDatabaseOp mChargeDatabaseOp = null;
	/**
	 * Assigned first thing in onCreate; every static method reaches the activity, its preferences
	 * and its threads through this reference.
	 */
	public static runrunbear3 S_INSTANCE = null;

	/**
	 * Stays null when external storage is not mounted at startup, and checkVersionHandler then
	 * stores that null under KEY_UPGRADE_FILE_PATH.
	 */
	public static String mUpdateDirectoryPath = null;
	public String mWorkDirectoryPath = ""; // 工作的根目录
	/**
	 * Empty unless external storage was mounted in onCreate; res_update_check and
	 * ToLua_update_script_data both build on it.
	 */
	protected static String mResDirectoryPath=""; // 资源目录
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Application data directory with a trailing separator, derived in onCreate from the getDir
	 * result.
	 */
	public String mPrivateDirPath;
	/**
	 * Copy of the backable preferences XML on external storage; backupPrefs and recoverPrefs copy
	 * between this path and mPrivatePrefsFilePath.
	 */
	public String mSdcardPrefsFilePath = "";
	public String mPrivatePrefsFilePath = "";

	/**
	 * Hand-off between executeUnionPay and onActivityResult: the product id, the order number and
	 * the charge index (2 for quick charge, 1 otherwise) of the pending payment.
	 */
	static String unionPidTemp = "";
	static String unionOrderIdTemp = "";
	private static int unionChargeIndexTemp = 1;

	public static final String PREFS_BACKUP_FILENAME = "backup";
	public static final String PREFS_BACKABLE = "backable";
	public static final String KEY_UPGRADE_URL = "key_upgrade_url";
	public static final String KEY_UPGRADE_FILE_PATH = "key_update_file_path";

	/**
	 * These names serve both as preference keys and as XML tag names read by GetIPConfigThread.
	 */
	public static final String CONF_ROOT_URL1 = "CONF_ROOT_URL1";
	public static final String CONF_ROOT_URL2 = "CONF_ROOT_URL2";
	public static final String CONF_ROOT_URL3 = "CONF_ROOT_URL3";
	public static final String LOGIN_SVR_IP = "LOGIN_SVR_IP";
	public static final String LOGIN_SVR_PORT = "LOGIN_SVR_PORT";

	/**
	 * Compared with the return value of UPPayAssistEx.startPay to decide whether to offer
	 * installing the plugin.
	 */
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * Last UpdateInfo handed to onUpdateCallback; null until then, in which case downUpdate does
	 * nothing because checkVersionHandler returns on null.
	 */
	private UpdateInfo downInfo = null;
	private WXPayMsgDeal mWxPayMsgDeal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);

		S_INSTANCE = this;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// getDir returns a folder such as /data/data/pkg/app_; cutting at the last "/" and
		// appending a separator yields /data/data/pkg/.
		File privateDir = S_INSTANCE.getDir("", Context.MODE_PRIVATE);
		int tail_index = privateDir.getAbsolutePath().lastIndexOf("/");
		// Without any slash the whole path is kept, so the substring below cannot fail.
		if (tail_index == -1)
			tail_index = privateDir.getAbsolutePath().length();
		mPrivateDirPath = privateDir.getAbsolutePath()
				.substring(0, tail_index) + File.separator;
		// SharedPreferences named "backable" are stored in shared_prefs/backable.xml under the
		// data directory, which is the file backed up to external storage.
		mPrivatePrefsFilePath = mPrivateDirPath + "shared_prefs" + File.separator
				+ PREFS_BACKABLE + ".xml";

		if (isSdcardMounted()) {

			// Work directory is external root / Config.getSdFolderName() / package name, ending in
			// a separator.
			mWorkDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + Config.getSdFolderName() + File.separator + getPackageName()
					+ File.separator;
			
			// Replaces every dot in the whole path, not only in the package name:
			// "/sdcard/g/com.a.b/" becomes "/sdcard/g/com_a_b/".
			mWorkDirectoryPath = mWorkDirectoryPath.replace(".", "_");
			mSdcardPrefsFilePath = mWorkDirectoryPath + PREFS_BACKABLE + ".xml";
	
			mUpdateDirectoryPath = mWorkDirectoryPath + "update"
					+ File.separator;
			
			mResDirectoryPath = mWorkDirectoryPath + "res"
			+ File.separator;
			
			// Records the update directory on every launch; checkVersionHandler writes the same
			// key again before a download.
			SharedPreferences myPreference = getSharedPreferences(
					PREFS_BACKABLE, MODE_PRIVATE);
			myPreference.edit().putString(KEY_UPGRADE_FILE_PATH, mUpdateDirectoryPath).commit();

			// mkdirs creates missing parents, so when the log folder is absent this call already
			// creates the work directory; the check below then finds it present.
			checkLogDir();
			
			File file = new File(mWorkDirectoryPath);
			if (!file.exists()) {
				file.mkdirs();
			}		
			
			File resfile = new File(mResDirectoryPath);
			if (!resfile.exists()) {
				resfile.mkdirs();
			}

			// Runs after the directories exist so the external preferences copy has a place to
			// live.
			recoverPrefs();
		}

		// Created on the main thread, so every case below runs there; each ToLua_ call it makes
		// then reposts to the GL thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_GOOGLEIAP_RESULT: {
					String[] strTemp = (String[]) msg.obj;
					ToLua_googleIapSuccess(strTemp[0]);
				}
					break;
				case MSG_ALIPAY_RESULT: {
					closeProgress();
					String[] strTemp = (String[]) msg.obj;
					int chargeIndex = msg.arg1;
					// Success payload is "chargeIndex|item|order": arg1 1 with
					// {"success","p1","o9"} gives "1|p1|o9"; anything else reports "1|alipay" to
					// FromJava_payFail.
					if (strTemp[0] == "success") {
						ToLua_alipaySuccess(String.valueOf(chargeIndex) + "|"
								+ strTemp[1] + "|" + strTemp[2]);
					} else {
						ToLua_payFail(String.valueOf(chargeIndex) + "|alipay");
					}
				}
					break;

				case MSG_UNIONPAY_RESULT: {
					String[] strTemp = (String[]) msg.obj;
					int chargeIndex = msg.arg1;
					if (strTemp[0] == "success") {
						ToLua_unionpaySuccess(String.valueOf(chargeIndex)
								+ "|" + strTemp[1] + "|" + strTemp[2]);
					} else {
						ToLua_payFail(String.valueOf(chargeIndex)
								+ "|unionpay");
					}
				}
					break;

				case MSG_SMSPAY_RESULT: {
					String[] strTemp = (String[]) msg.obj;
					int chargeIndex = msg.arg1;
					// SMS success carries four fields, so obj needs at least four elements; a
					// status other than success or fail produces no Lua call at all.
					if (strTemp[0] == "success") {
						ToLua_smspaySuccess(String.valueOf(chargeIndex) + "|"
								+ strTemp[1] + "|" + strTemp[2] + "|"
								+ strTemp[3]);
						on_G2C_IAP_NOTIFY();
					} else if (strTemp[0] == "fail") {
						ToLua_payFail(String.valueOf(chargeIndex) + "|smspay");
					}
				}
					break;
				case MSG_MMIAP_RESULT: {
					String[] strTemp = (String[]) msg.obj;

					int chargeIndex = msg.arg1;
					// arg2 is appended on both outcomes: arg1 2, arg2 5, {"success","pc","oid"}
					// gives "2|pc|oid|5", while failure gives "2|mmiap|5".
					if (strTemp[0] == "success") {
						ToLua_mmIapSuccess(String.valueOf(chargeIndex) + "|"
								+ strTemp[1] + "|" + strTemp[2] + "|"
								+ String.valueOf(msg.arg2));
					} else if (strTemp[0] == "fail") {
						ToLua_payFail(String.valueOf(chargeIndex) + "|mmiap"
								+ "|" + String.valueOf(msg.arg2));
					}
				}
					break;
				case MSG_ASTONG_RESULT: {
					String[] strTemp = (String[]) msg.obj;

					int chargeIndex = msg.arg1;
					if (strTemp[0] == "success") {						
						ToLua_aisitongSuccess(String.valueOf(chargeIndex) + "|"
								+ strTemp[1] + "|" + strTemp[2] + "|"
								+ String.valueOf(msg.arg2));
					} else if (strTemp[0] == "fail") {
						ToLua_payFail(String.valueOf(chargeIndex) + "|aisitong"
								+ "|" + String.valueOf(msg.arg2));
					}
				}
					break;	
				case MSG_UPAY_RESULT: {
					String[] strTemp = (String[]) msg.obj;
		
					int chargeIndex = msg.arg1;
					if (strTemp[0] == "success") {						
						ToLua_UPaySuccess(String.valueOf(chargeIndex) + "|"
								+ strTemp[1] + "|" + strTemp[2] + "|"
								+ String.valueOf(msg.arg2));
					} else if (strTemp[0] == "fail") {
						ToLua_payFail(String.valueOf(chargeIndex) + "|upay"
								+ "|" + String.valueOf(msg.arg2));
					}
				}
					break;	
				case MSG_WXPAY_RESULT:{
					String[] strTemp = (String[]) msg.obj;
		
					int chargeIndex = msg.arg1;
					if (strTemp[0] == "success") {						
						// WX success forwards only the second array element, without the charge
						// index that the other channels prepend.
						ToLua_WXPaySuccess(strTemp[1]);
					} else if (strTemp[0] == "fail") {
						ToLua_payFail(String.valueOf(chargeIndex) + "|wxpay"
								+ "|" + String.valueOf(msg.arg2));
					}

				}
					break;					
				case MSG_OPEN_CONFIGACT:
					openGridViewActivity();
					break;
				default:
					break;
				}
			}
		};

		// Order matters: ClientInfo.init fills uid before it is logged and used by later requests,
		// IAPMM.init sets IAPMM.channelID before genExtSignData and getChanneID read it.
		ClientInfo.init(S_INSTANCE); // 初始化一些信息,如客户端ID
		Log.i("test","uid="+ClientInfo.uid);
		checkVersion(); // 检查版本更新
		checkCarrier(); // 检查运营商
		IAPMM.init(S_INSTANCE); // 初始化MM计费
		ClientInfo.genExtSignData(S_INSTANCE, IAPMM.channelID); // 生成MM
																// extsigndata
		AnalyticsConfig.setChannel(getChanneID());		
		// Registered here and disposed in onDestroy, so its lifetime matches the activity.
		mWxPayMsgDeal = new WXPayMsgDeal(this);
		mWxPayMsgDeal.register();
	}
	
	void checkCarrier(){
		TelephonyManager tel = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tel.getSimOperator();
        Log.d("test", "simOperator:" + simOperator);

        // Prefixes below select Config.CARRIER_TYPE 0, 1 or 2; any other operator, including a
        // non-matching 460 code, leaves the configured value untouched.
        if (simOperator.startsWith("460")) { // 仅对中国手机号有意义
            if (simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46007")) {
            	Config.CARRIER_TYPE = 0;
            }
            else if (simOperator.startsWith("46001")) {
            	Config.CARRIER_TYPE = 1;
            }
            else if (simOperator.startsWith("46003") || simOperator.startsWith("46005")) {
            	Config.CARRIER_TYPE = 2;
            }     
        }
	}
	

	
	/**
	 * Joins the arguments with "|": ("1","a","b") gives "1|a|b", a single argument is returned as
	 * is, and no arguments give "".
	 */
	public String concatString(String ...array){
		String resultString = "";
		String separator = "|";
		for (int i=0;i<array.length;i++) {
			if (i < 1) {
				resultString = array[i];
			} else {
				resultString += separator + array[i];
			}
		}
		return resultString;
	}
	
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Safe to call repeatedly: mProgress is cleared after dismissing and any exception from
	 * dismiss is printed and swallowed.
	 */
	public void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showProgress(String content, boolean cancelable) {
		closeProgress();
	}

	private void openPlaneActivity() {
		Log.d(TAG, "openPlaneActivity");
		Intent intent = new Intent();
		// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, hence
		// the flag here and in openGridViewActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getApplicationContext(), ConfigPlaneActivity.class);
		startActivity(intent);
	}
	private void openGridViewActivity() {
		Log.d(TAG, "openGridViewActivity");
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getApplicationContext(), ConfigGridviewActivity.class);
		startActivity(intent);
	}

	public static void executeGoogleIap(String productId, String payload) {
		Log.d(TAG, "executeGoogleIap:" + productId + payload);
	}

	/**
	 * 回调函数（用于接收支付控件的返回结果，该函数会被系统调用）
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Union payment results arrive here with the plugin's status in the "pay_result" extra; a
		// null Intent is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		// 支付控件返回字符串:success、fail、cancel
		// 分别代表支付成功，支付失败，支付取消

		if (data == null) {
		} else {
			// Only requestCode 10 is handled; other results pass through without a message.
			if (requestCode == 10) {
				Log.e(
						"test",
						"MSG_UNIONPAY_RESULT="+String.valueOf(unionChargeIndexTemp)
						+ "|" + unionPidTemp + "|" + unionOrderIdTemp);
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					Message msg = new Message();
					msg.what = MSG_UNIONPAY_RESULT;
					msg.arg1 = unionChargeIndexTemp;
					msg.obj = new String[] { "success", unionPidTemp,
							unionOrderIdTemp };
					mHandler.sendMessage(msg);
				} else if (str.equalsIgnoreCase("fail")) {
					Message msg = new Message();
					msg.what = MSG_UNIONPAY_RESULT;
					msg.arg1 = unionChargeIndexTemp;
					msg.obj = new String[] { "fail", unionPidTemp,
							unionOrderIdTemp };
					mHandler.sendMessage(msg);

					unionPidTemp = "";
					unionOrderIdTemp = "";
				} else if (str.equalsIgnoreCase("cancel")) {
					Message msg = new Message();
					msg.what = MSG_UNIONPAY_RESULT;
					msg.arg1 = unionChargeIndexTemp;
					msg.obj = new String[] { "fail", unionPidTemp,
							unionOrderIdTemp };
					mHandler.sendMessage(msg);

					unionPidTemp = "";
					unionOrderIdTemp = "";
				}
			}
		}
	}

	public static void showSimpleToast(final String msg) {
		// Posted to the UI thread, so this can be called from worker or GL threads.
		S_INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(S_INSTANCE, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// ////////////////////////////////支付宝平台/////////////////////////////////////////////////////////////////

	public static void executeAlipayIap(String price, String subject,
			String body, String Pid, String userName, boolean isQuickCharge) {
		// ALIPAY_ENABLE is set through setIapConfigAlipay; any value other than 1 shows the
		// unsupported-method popup.
		if (Config.ALIPAY_ENABLE == 1) {

			if (NetWorkUtil.isNetworkConnected(S_INSTANCE)) {
				// Drops one leading non-digit, so a price like "¥6" becomes "6"; price must be
				// non-empty because charAt(0) is read.
				if (!Character.isDigit(price.charAt(0))) {
					price = price.substring(1);
				}
				// Blocking HTTP call on the calling thread; the subject is sent as the paycmd
				// value with type 0 and times 1.
				String orderInfo = getInnerOrderInfo(Config.ALIPAY_TN_URL, 0, price, 1, "alipay",subject);

				if (orderInfo != null) {
					// The order id used for the payment is the first comma-separated field after
					// the reply's colon.
					String[] orderArray = getInnerOrder(orderInfo);
					if (orderArray != null) {
						IapAlipay iapAlipay = new IapAlipay(S_INSTANCE);
						iapAlipay.pay(price, subject, body, Pid, userName, orderArray[0], isQuickCharge);
					} else {						
						ToLua_AlertDialog("网络连接失败,请重试！");
					}

				} else {					
					ToLua_AlertDialog("获取订单号失败！请确保网络通畅！");
				}
			} else {				
					
				ToLua_AlertDialog("网络连接失败,请重试！");
			}

		} else {			
			ToLua_AlertDialog("暂时不支持当前支付方式！");
		}
	}

	// ////////////////////////////////银联平台/////////////////////////////////////////////////////////////////
	public static void executeUnionPay(final String productId,
			final String UserName, final String Code, boolean isQuickCharge) {

		// The index is stored statically because the result comes back later in onActivityResult,
		// not through this call.
		if (isQuickCharge) {
			unionChargeIndexTemp = 2;
		} else {
			unionChargeIndexTemp = 1;
		}

		// The order request blocks, so it runs on a new thread and only the dialog and plugin
		// calls are posted back to the UI thread.
		new Thread(new Runnable() {
			public void run() {
				S_INSTANCE.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						S_INSTANCE.showProgress("正在获取订单，请稍候...", false);
					}
				});

				// The second "_" field of the product id is sent as the price, e.g. "gem_6" sends
				// "6"; an id without "_" throws here.
				String[] arrayContent = productId.split("_");
				String orderInfo = getInnerOrderInfo(Config.UNION_TN_URL, 0, arrayContent[1], 1,"unionpay", Code);
				String[] tn = null;

				if (orderInfo != null) {

					tn = getInnerOrder(orderInfo);
				}

				final String tnFinal = tn != null ? tn[0] : null;
				if (tnFinal != null) {
					// The order number is kept only when one was obtained, so onActivityResult can
					// report it.
					unionOrderIdTemp = tnFinal;
				}

				S_INSTANCE.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						S_INSTANCE.closeProgress();
						if (tnFinal == null) {							
							ToLua_AlertDialog("网络连接失败,请重试！");
						} else {
							int ret = UPPayAssistEx.startPay(
									S_INSTANCE,
									null,
									null,
									tnFinal,
									"00");
							// Both a missing and an outdated plugin lead to the install prompt;
							// any other return value counts as started.
							if (ret == PLUGIN_NOT_INSTALLED
									|| ret == PLUGIN_NEED_UPGRADE) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										S_INSTANCE);
								builder.setTitle("提示");
								builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

								// The negative button carries the confirm label and launches the
								// plugin install; the positive button only closes the dialog.
								builder.setNegativeButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												UPPayAssistEx
														.installUPPayPlugin(S_INSTANCE);
											}
										});

								builder.setPositiveButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							} else {
								// Product id is recorded only once the plugin has started, so
								// onActivityResult reports the product of this payment.
								unionPidTemp = productId;
							}
						}

					}
				});
			}
		}).start();
	}

	// ////////////////////////////////短信支付平台/////////////////////////////////////////////////////////////////
	public static boolean isUseSFSMSPay() {

		boolean b = false;

		// True only when the enable flag matching the current carrier type equals 1; a carrier
		// type outside 0 to 2 always gives false.
		if (Config.CARRIER_TYPE == 0 && Config.SMS_enableSFCM == 1) {
			b = true;
		} else if (Config.CARRIER_TYPE == 1 && Config.SMS_enableSFCU == 1) {
			b = true;
		} else if (Config.CARRIER_TYPE == 2 && Config.SMS_enableSFCT == 1) {
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	public static void toastSMSTIPS(String msg,String port) {
		ToLua_AlertDialog("指令:"+msg+" 端口:"+port);
	}

	public static void executeSMSIap(String Cmd1, String Port1, String Cmd2,
			String Port2, int Time, String strBuyType, String UserName,
			String Price, boolean isQuickCharge) {
		// Computed before the network check; it selects the paytype string sent with the order
		// request.
		String payType = getSimTypeString();

		if (NetWorkUtil.isNetworkConnected(S_INSTANCE)) {
			// 如果启用扩展的短信支付认证模块,则不走原来逻辑
			if (!isUseSFSMSPay()) {

				// Requests an order with Price, Time as the times value and Cmd1 as paycmd; only a
				// missing or unparsable reply reaches the player, through ToLua_AlertDialog.
				String orderInfo = getInnerOrderInfo(
						Config.SMS_GetMsgOrderUrl, 0, Price, Time,
						payType,Cmd1);
				if (orderInfo != null) {
					String[] orderArray = getInnerOrder(orderInfo);
					if (orderArray == null) {						
						ToLua_AlertDialog("获取订单号消息出错，请重新发起支付！");
					}
				} else {					
					ToLua_AlertDialog("获取订单号失败，请确保你网络通畅，然后重试！");
				}
			}
		} else {			
			ToLua_AlertDialog("网络连接失败，请确认网络已连接，重新发起支付请求！");
		}
	}

	/*
	 * 取":"之后的部分并按","拆分，没有":"时返回null
	 */
	public static String[] getInnerOrder(String msg) {
		// "ok:12,ab" gives {"12","ab"} and "a:1,2:3" keeps only "1,2"; "ok:" also yields null
		// because split drops the trailing empty part.
		String array[] = msg.split(":");
		String[] orderArray = null;
		if (array.length > 1) {
			orderArray = array[1].split(",");
		}

		return orderArray;
	}

	// ////////////////////////////////mm支付平台/////////////////////////////////////////////////////////////////

	public static void executeMMIap(String productId, final String subject,
			String Price, final String payCode, final int buyType, final boolean isQuickCharge) {

		// Runs on a new thread so IAPMM.pay does not block the caller; it uses the extSignData
		// generated in onCreate.
		new Thread(new Runnable() {
			public void run() {
				IAPMM.pay(payCode, subject, ClientInfo.extSignData,
						buyType, isQuickCharge);
			}
		}).start();
	}

	// ////////////////////////////////安石通支付平台/////////////////////////////////////////////////////////////////

	public static void toAiSiTongPay(String payCode, String orderId, int buyType, int chargeIndex) {			
		Log.d("test", "payCode="+payCode+";orderId="+orderId);
	}

	public static void executeAiSiTongPAY(String productId, String subject,
			String Price, String payCode, int buyType, boolean isQuickCharge) {
		
		Log.i("test", "productId="+productId+";subject="+subject+";payCode="+payCode+";isQuickCharge="+String.valueOf(isQuickCharge));
		
	}
	
	// ////////////////////////////////银联U付////////////////////////////////////////////////////////
	public static void executeUPAY(String productId, String subject,
			String Price, String payCode, int buyType, boolean isQuickCharge) {
		
		Log.i("test", "executeUPAY productId="+productId+";subject="+subject+";payCode="+payCode+";isQuickCharge="+String.valueOf(isQuickCharge));

	}

	public static void on_G2C_IAP_NOTIFY() {

	}

	protected void onDestroy() {
		// Releases the charge database helper and the WXPayMsgDeal registered in onCreate; each is
		// checked for null first.
		super.onDestroy();

		if (mChargeDatabaseOp != null) {
			mChargeDatabaseOp.Destroy();
			mChargeDatabaseOp = null;
		}
		
		if(mWxPayMsgDeal != null){
			mWxPayMsgDeal.dispose();
		}
	}

	// 生成交易流水号
	public static String genClientSerid() {
		// Returns 17 characters: the 14-digit local time stamp followed by three random digits
		// from 0 to 9.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String clientserid = format.format(date);
		Random random = new Random();
		for (int i = 0; i < 3; i++) {
			clientserid += random.nextInt(10);
		}
		return clientserid;
	}

	public static String getTimeStamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String timestamp = format.format(date);

		return timestamp;
	}
	
	public static String getInnerOrderInfo(String url, int type, String price,
			int times, String payType,String payCmd) {
		// Every request carries user and channel from ClientInfo plus a fresh clientserid from
		// genClientSerid.
		String strFormat = url+"?user=%s&channel=%s&type=%d&price=%s&times=%d&paytype=%s&paycmd=%s&clientserid=%s";
		String clientserid = genClientSerid();
		
		// Keeps the raw payCmd if encoding throws; price and payType are inserted unencoded.
		String payCmd_code = payCmd;
		try {
			payCmd_code = URLEncoder.encode(payCmd, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// With url "U", uid "u1", cid "c", type 0, price "6", times 1, paytype "alipay" and paycmd
		// "gem" the result is
		// "U?user=u1&channel=c&type=0&price=6&times=1&paytype=alipay&paycmd=gem&clientserid=" plus
		// 17 digits.
		String req_url = String.format(strFormat, ClientInfo.uid, ClientInfo.cid, type, price, times, payType,
				payCmd_code, clientserid);
		Log.i("getInnerOrderInfo", "req_url=" + req_url);

		// Blocking GET; callers treat a null return as failure to obtain an order.
		String reply = NetWorkTask.sendGetHttpRequest(req_url);

		String str = null;
		if (reply != null && reply != "") {
			str = reply;
		}

		return str;
	}

	public SharedPreferences getBackablePrefs() {
		// All backable accessors read and write the same "backable" preferences file that onCreate
		// locates on disk.
		return getSharedPreferences(PREFS_BACKABLE, MODE_PRIVATE);
	}

	public String getBackablePrefsByKey(String key, String defValue) {
		return getBackablePrefs().getString(key, defValue);
	}

	public long getBackablePrefsByKey(String key, long defValue) {
		return getBackablePrefs().getLong(key, defValue);
	}

	public int getBackablePrefsByKey(String key, int defValue) {
		return getBackablePrefs().getInt(key, defValue);
	}

	public void putAndCommitBackableByKey(String key, String value) {
		SharedPreferences sp = getBackablePrefs();
		// commit writes synchronously, so the XML file is current before backupPrefs copies it.
		sp.edit().putString(key, value).commit();

		backupPrefs();
	}

	public void putAndCommitBackableByKey(String key, long value) {
		SharedPreferences sp = getBackablePrefs();
		sp.edit().putLong(key, value).commit();

		backupPrefs();
	}

	public void backupPrefs() {
		if (isSdcardMounted()) {
			try {
				// Passes the external path first and the private path second; recoverPrefs passes
				// them in the opposite order.
				Util.copyfile(mSdcardPrefsFilePath, mPrivatePrefsFilePath);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	// 判断两组签名是否相同
	public boolean IsSignaturesSame(Signature[] s1, Signature[] s2) {
		// Compares as sets, so order and duplicates are ignored; null on either side gives false
		// and two empty arrays give true.
		if (s1 == null || s2 == null) {
			return false;
		}
		HashSet<Signature> set1 = new HashSet<Signature>();
		for (Signature sig : s1) {
			set1.add(sig);
		}
		HashSet<Signature> set2 = new HashSet<Signature>();
		for (Signature sig : s2) {
			set2.add(sig);
		}
		if (set1.equals(set2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the 16-byte MD5 of the UTF-8 bytes, or null when any exception occurs, including a
	 * null input.
	 */
	public static byte[] getMd5(String input) {
		byte[] bs = null;
		try {

			byte[] by = input.getBytes("UTF-8");

			MessageDigest det = MessageDigest.getInstance("MD5");
			bs = det.digest(by);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;
	}

	public static String parseByte2HexStr(byte buf[]) {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF stops sign extension: byte -1 would otherwise become "ffffffff";
			// single digits are padded, so {0x0A,0xFF} gives "0AFF".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Hashes the hex text from toCharsString of the first signature rather than its raw bytes,
	 * giving 32 uppercase hex characters.
	 */
	public static String getCurrentSignHash() {

		String pkgname = S_INSTANCE.getPackageName();
		String signs = getStringSignature(pkgname);
		byte[] sign_md5 = getMd5(signs);
		String sign_hex = parseByte2HexStr(sign_md5);

		return sign_hex;
	}

	public static String getStringSignature(String packageName) {
		Signature[] signs = getRawSignature(S_INSTANCE, packageName);
		String s = null;
		if (signs != null && signs.length != 0) {
			Signature sign = signs[0];
			s = sign.toCharsString();
		}
		return s;
	}

	public static Signature[] getRawSignature(Context context,
			String packageName) {
		// Returns null for a null or empty name and when the package is not found, so callers must
		// check for null.
		if ((packageName == null) || (packageName.length() == 0)) {
			return null;
		}
		PackageManager pkgMgr = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pkgMgr.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		if (info == null) {
			return null;
		}
		return info.signatures;
	}

	public static void parseSignature(byte[] signature) {
		try {
			// Parses the bytes as an X.509 certificate and logs its algorithm, RSA modulus length
			// and value, serial number and subject; the key is cast to RSAPublicKey.
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			RSAPublicKey publicKey = (RSAPublicKey) cert.getPublicKey();
			BigInteger keybigInt = publicKey.getModulus();

			String signName = cert.getSigAlgName();
			String module = "Length：" + keybigInt.bitLength() + "\n"
					+ keybigInt.toString(16);
			String signNumber = cert.getSerialNumber().toString();
			Log.e("test", "signName:" + signName);
			Log.e("test", "pubKey:" + module);
			Log.e("test", "signNumber:" + signNumber);
			Log.e("test", "subjectDN:" + cert.getSubjectDN().toString());
		} catch (CertificateException e) {
			e.printStackTrace();
		}
	}

	public static int getSimType() {
		return Config.CARRIER_TYPE;
	}

	/**
	 * The type picks the prefix and its enable flag adds "_sf": type 1 with SMS_enableSFCU 1 gives
	 * "cusms_sf"; any unknown type falls back to "cmsms".
	 */
	public static String getSimTypeString() {
		String typeStr;
		if (Config.CARRIER_TYPE == 0) {

			if (Config.SMS_enableSFCM == 1) {
				typeStr = "cmsms_sf";
			} else {
				typeStr = "cmsms";
			}
		} else if (Config.CARRIER_TYPE == 1) {
			if (Config.SMS_enableSFCU == 1) {
				typeStr = "cusms_sf";
			} else {
				typeStr = "cusms";
			}
		} else if (Config.CARRIER_TYPE == 2) {
			if (Config.SMS_enableSFCT == 1) {
				typeStr = "ctsms_sf";
			} else {
				typeStr = "ctsms";
			}
		} else {
			typeStr = "cmsms";
		}
		return typeStr;
	}

	public static boolean isNetworkConnected() {
		return NetWorkUtil.isNetworkConnected(S_INSTANCE);
	}

	public static String getDataFolder() {
		return "";
	}

	public static void openConfigAct() {
		Log.d(TAG, "openConfigAct");
		// Going through mHandler moves the activity start onto the main thread whatever thread
		// calls this.
		Message msg = new Message();
		msg.what = MSG_OPEN_CONFIGACT;
		mHandler.sendMessage(msg);
	}
	
	public static String getSDPath() {
		// Falls back to the system root directory when external storage is not mounted, so
		// getConfigFilePath always returns some path.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = Environment.getRootDirectory();
		}
		return sdDir.toString();
	}

	public static String getConfigFilePath() {
		return getSDPath() + "/bear3dbconfig.dat";
	}
	
	public static String getWorkDirectoryPath() {
		// Internal files directory, not the external mWorkDirectoryPath field; upload_eventlog and
		// res_update_check look for eventlog_upload here.
		String temp = S_INSTANCE.getFilesDir().getPath();
		Log.d(TAG, "getWorkDirectoryPath=" + temp);
		return temp;

	}

	public static String getVersionName() {
		return ClientInfo.mVersionName;
	}

	public static String getLanguage() {
		return ClientInfo.mLanguage;
	}

	public static String getGameUid() {
		return ClientInfo.uid;
	}

	// ////////////////////////////////重置支付参数/////////////////////////////////////////////////////////

	public static void setIapConfigGoogle(String PublicKey, String Url) {
		Config.GOOGLE_PUBLICKEY = PublicKey;
		Config.GOOGLE_IAP_URL = Url;
	}

	public static void setIapConfigAlipay(String PARTNER, String SELLER,
			String RSA_PRIVATE, String RSA_ALIPAY_PUBLIC, String Url, int IsOn) {
		// Only the URL and the on switch are stored; executeAlipayIap checks ALIPAY_ENABLE against
		// 1.
		Config.ALIPAY_URL = Url;
		Config.ALIPAY_ENABLE = IsOn;
	}

	public static void setIapConfigUNION(String TN_URL) {
		Config.UNION_TN_URL = TN_URL;
	}

	public static void setIapConfigSMS(boolean Shield, String GetMsgOrderUrl,
			String UserPayTimeUrl, int cmsfState, int cusfState, int ctsfState) {
		// The three state values become the enable flags read by isUseSFSMSPay and
		// getSimTypeString, where 1 means enabled.
		Config.SMS_GetMsgOrderUrl = GetMsgOrderUrl;
		Config.SMS_UserPayTimeUrl = UserPayTimeUrl;
		Config.SMS_enableSFCM = cmsfState;
		Config.SMS_enableSFCU = cusfState;
		Config.SMS_enableSFCT = ctsfState;
	}

	public static void setIapConfigMM(String Appid, String Appkey, String Url,String mm_needconfirm,String md5, String mmfileurl) {
		Config.MM_IAP_URL = Url;
		Config.MM_APPID = Appid;
		Config.MM_APPKEY = Appkey;
	}
	
	public static void setIapConfigWX(String appId, String partnerId) {
		Config.WX_APP_ID = appId;
		Config.WX_PARTNER_ID = partnerId;
	}

	public static void startUpdate() {
		downUpdate();
	}

	public static void getIpConfigFromHttp() {
		Log.e(TAG, "getIpConfigFromHttp...");
		// Three threads race; each reads its URL from preferences with the literal as default, and
		// the first to obtain a reply parses it, as arranged in GetIPConfigThread.
		new GetIPConfigThread(CONF_ROOT_URL1,
				"http://config-a.example/conf/conf.xml").start();
		new GetIPConfigThread(CONF_ROOT_URL2,
				"http://203.0.113.5/conf/conf.xml").start();
		new GetIPConfigThread(CONF_ROOT_URL3,
				"http://config-b.example/conf/conf.xml").start();		
	}

	public static void getInfoFromHttp(final String type, final String url, final String saveToFile) {
		// Fetch, validation, saving and the Lua notice all happen on the new thread described in
		// GetPayInfoThread.
		GetPayInfoThread thread = new GetPayInfoThread(type, url, saveToFile);
		thread.start();
	}

	/**
	 * Downloads one pay-info document, saves it only when it is a JSON object, then tells Lua
	 * "type|path".
	 */
	public static class GetPayInfoThread extends Thread {
		public static Boolean unLock = true;
		public static int nowCount = 0;
		private String url = "";
		private String type = "";
		private String file_path = "";

		public GetPayInfoThread(final String type,final String url, final String saveToFile) {
			this.type = type;
			this.url = url;
			this.file_path = saveToFile;
		}

		public void run() {
			nowCount++;

			// Pipes are escaped for the request, so "a?x=1|2" is sent as "a?x=1%7C2".
			String str = NetWorkTask.sendGetHttpRequest(url.replaceAll("\\|", "%7C"));

			if (str != null) {
				try {
					// A reply that is not a JSON object, such as a top-level array, is neither
					// saved nor reported.
					if (is_json_format(str)) {
						InputStream is = new ByteArrayInputStream(
								str.getBytes());
						file_put_contents(file_path, is);
						// 更新
						String update_str = type + "|" + file_path;
						onUpdatePayInfo(update_str);
					}
				} catch (Exception e) {
				}
			}
		}
		
		public boolean is_json_format(String jsonString) {
			boolean ret = false;
			try {
				new JSONObject(jsonString);
				ret = true;
			} catch (Exception e) {
				ret = false;
			}
			return ret;
		}
		
		/**
		 * Overwrites file_name with the whole stream using a 4096-byte buffer; errors are printed,
		 * not thrown.
		 */
		public void file_put_contents(String file_name, InputStream is) {
			File file = new File(file_name);
			OutputStream os = null;
			try {
				os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public static void onUpdatePayInfo(final String update_str) {
			// Lua is always called from the GL thread, which is why this and every ToLua_ method
			// post through runOnGLThread.
			S_INSTANCE.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FromJava_onUpdatePayInfo", update_str);
				}
			});
		}
	}
	
	public static void send_to_update_script(int versionCode) {
	}

	public static void updateUmengLog(final String eventType, final String eventLabel, final String eventStatus) {
		// Sends one event whose parameter map holds a single label to status entry, posted to the
		// UI thread.
		Log.e(TAG, eventType+"|"+eventLabel+"|"+eventStatus);
		S_INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put(eventLabel, eventStatus);
				MobclickAgent.onEvent(S_INSTANCE, eventType, params);
			}
		});
	}

	public static void updateUmengLogByValue(final String eventType, final String eventLabel, final String eventStatus, final int values) {
		Log.e(TAG, eventType + "|" + eventLabel + "|" + eventStatus + "|" + String.valueOf(values));
		S_INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put(eventLabel, eventStatus);
				// The event is recorded twice: once through onEvent and once through onEventValue
				// with the numeric value.
				MobclickAgent.onEvent(S_INSTANCE, eventType, params);
				MobclickAgent.onEventValue(S_INSTANCE, eventType, params, values);
			}
		});
	}

	// ////////////////////////////////Lua回调函数/////////////////////////////////////////////////

	public void ToLua_googleIapSuccess(final String subject) {
		// Each ToLua_ method forwards its string unchanged to the named global Lua function; the
		// "|"-joined payloads are built by mHandler.
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_googleIapSuccess", subject);
			}
		});
	}

	public void ToLua_alipaySuccess(final String str) {
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_alipaySuccess", str);
			}
		});
	}

	public void ToLua_unionpaySuccess(final String str) {
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_unionpaySuccess", str);
			}
		});
	}

	public void ToLua_smspaySuccess(final String str) {
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_smspaySuccess", str);
			}
		});
	}

	public void ToLua_mmIapSuccess(final String str) {
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_mmIapSuccess", str);
			}
		});
	}

	public void ToLua_aisitongSuccess(final String str) {	
		Log.e("test", "ToLua_aisitongSuccess str="+str);
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_aisitongPaySuccess", str);
			}
		});
	}

	public void ToLua_UPaySuccess(final String str) {	
		Log.e("test", "ToLua_UPaySuccess str="+str);
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_UPaySuccess", str);
			}
		});
	}
	
	public void ToLua_WXPaySuccess(final String str) {	
		Log.e("test", "ToLua_WXPaySuccess str="+str);
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_WXPaySuccess", str);
			}
		});
	}
	/**
	 * Payload is "chargeIndex|channel", with the arg2 value appended for mmiap, aisitong, upay and
	 * wxpay, e.g. "2|mmiap|5".
	 */
	public void ToLua_payFail(final String str) {
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_payFail", str);
			}
		});
	}

	public void ToLua_setToUpdate(final String updateStrStatus, final String versionName, final String versionInstruction) {
		// Lua receives "status|versionName|instruction", where status is "force" or "normal" as
		// chosen in onUpdateCallback.
		final String str = updateStrStatus + "|" + versionName + "|" + versionInstruction;
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_setToUpdate", str);
			}
		});
	}

	public void ToLua_setUpdateProgress(final int percent) {
		final String str = String.valueOf(percent);
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_setUpdateProgress", str);
			}
		});
	}

	public void ToLua_setUpdateFinish() {
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_setUpdateFinish", "");
			}
		});
	}

	public void ToLua_sendMsg(short nMsgType, Object... args) {
		// Four header bytes hold the message type and the body length; ints add 4, shorts add 2,
		// strings add a 4-byte length plus their default-charset bytes, other types add nothing.
		int nLen = 2 + 2;
		if (args != null) {
			for (Object o : args) {
				if (o instanceof Integer) {
					nLen += 4;
				} else if (o instanceof Short) {
					nLen += 2;
				} else if (o instanceof String) {
					nLen += ((String) o).getBytes().length + 4;
				}
			}
		}

		ByteBuffer msgBuf = ByteBuffer.allocate(nLen);
		msgBuf.putShort(nMsgType);
		// With type 7 and args (5, "ab"), nLen is 4 + 4 + (4 + 2) = 14 and the length field holds
		// 10; ByteBuffer writes big-endian by default.
		msgBuf.putShort((short) (nLen - 2 - 2));
		if (args != null) {
			for (Object o : args) {
				if (o instanceof Integer) {
					msgBuf.putInt((Integer) o);
				} else if (o instanceof Short) {
					msgBuf.putShort((Short) o);
				} else if (o instanceof String) {
					String s = (String) o;
					msgBuf.putInt(s.getBytes().length);
					msgBuf.put(s.getBytes());
				}
			}
		}
		runOnGLThread(new Runnable() {
			public void run() {
			}
		});
	}

	public static void ToLua_update_script_data() {
		// Lua is given the resource directory into which res_update_check unpacks downloaded
		// files.
		final String str = mResDirectoryPath;
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_update_script_data", str);
			}
		});
	}
	
	//弹出一个对话框
	public static void ToLua_AlertDialog(final String message) {
		// Static and posted to the GL thread, so worker threads such as the union pay thread can
		// raise the Lua popup.
		S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"FromJava_popup_alter_dialog", message);
			}
		});
	}

	// ////////////////////////////////自动更新/////////////////////////////////////////////////

	public void checkVersion() {
		String gameId = getGAME_ID();
		int vCode = ClientInfo.getVersionCode(getApplicationContext());
		String vName = ClientInfo.getVersionName(getApplicationContext());

		// The query carries game id, package, version code and name, and the device language; the
		// request itself runs in VerifyTask.
		String remoteUrl = String.format(
				Config.UPDATE_URL + "?id=" + gameId + "&pkg=%s&vcode=%s&vname=%s"+"&lang=%s",getPackageName(), vCode, vName,getResources().getConfiguration().locale.getLanguage());

		VerifyTask verifyTask = new VerifyTask(this, this);
		verifyTask.execute(remoteUrl);
	}

	public void onUpdateCallback(UpdateInfo info) {
		downInfo = info;
		// A forced update starts the download at once and tells Lua "force"; otherwise Lua gets
		// "normal" and the download waits for startUpdate.
		if (info.force.equals("1")) {
			checkVersionHandler(info,true);
			ToLua_setToUpdate("force", downInfo.vName, downInfo.prompt);
		} else {
			ToLua_setToUpdate("normal", downInfo.vName, downInfo.prompt);
		}
	}
	
	public static void downUpdate() {
		// Runs on the UI thread with the UpdateInfo saved by onUpdateCallback; nothing happens if
		// none has arrived.
		S_INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				S_INSTANCE.checkVersionHandler(S_INSTANCE.downInfo,false);
			}
		});
	}

	private void checkVersionHandler(UpdateInfo info,boolean isForce) {
		if (info == null) {
			return;
		}

		// Only a non-empty download URL triggers anything; the URL and update directory are
		// committed before the DownLoadApkUtil calls, which run in the order shown.
		if (info.fUrl != null && info.fUrl.length() > 0) {
			SharedPreferences myPreference = getSharedPreferences(
					PREFS_BACKABLE, MODE_PRIVATE);
			myPreference.edit().putString(KEY_UPGRADE_URL, info.fUrl).commit();
			myPreference.edit().putString(KEY_UPGRADE_FILE_PATH, mUpdateDirectoryPath).commit();
			
			// 升级
			DownLoadApkUtil.updateDownloadPath(S_INSTANCE);
			DownLoadApkUtil.removeDownloadFile();
			DownLoadApkUtil.updateVersion(this, info,
					getResources().getString(R.string.app_name),isForce);
		}
	}

	public static final boolean isSdcardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public void recoverPrefs() {
		if (isSdcardMounted()) {
			try {
				// Copies only when the external copy exists, passing the private path first, the
				// reverse of backupPrefs.
				File file = new File(mSdcardPrefsFilePath);
				if (file.exists()) {
					Util.copyfile(mPrivatePrefsFilePath, mSdcardPrefsFilePath);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkLogDir() {
		// A missing log folder is just created; an existing one is pruned on a background thread.
		final String logDir = mWorkDirectoryPath + "log" + File.separator;
		File file = new File(logDir);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, -7);
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					// Names compare as strings against the date seven days back in yyyyMMdd, so a
					// "yyyyMMdd.txt" log older than that sorts lower and is deleted; names
					// starting with letters sort higher and stay.
					String dateStr = format.format(cal.getTime());

					File file = new File(logDir);
					if (file.exists()) {
						File[] fileList = file.listFiles();
						for (File subFile : fileList) {
							String subFileName = subFile.getName();
							int subFixIdx = subFileName.indexOf(".txt");
							if (subFixIdx != -1) {
								String preName = subFileName.substring(0,
										subFixIdx);
								if (preName.compareTo(dateStr) < 0) {
									subFile.delete();
								}
							}
						}
					}
				}
			}).start();
		}
	}

	public static class GetIPConfigThread extends Thread {
		public static Boolean unLock = true;
		public static int nowCount = 0;
		private String key = "";
		private String defValue = "";

		public GetIPConfigThread(String key, String defValue) {
			this.key = key;
			this.defValue = defValue;
		}

		public void run() {
			InputStream is = null;				
			// A URL saved from an earlier config reply under the same key replaces the built-in
			// default.
			String url = S_INSTANCE.getBackablePrefsByKey(key, defValue);
			String str = NetWorkTask.sendGetHttpRequest(url);
			if (str != null) {
				try {
					is = new ByteArrayInputStream(str.getBytes());
				} catch (Exception e) {
				}
			}
			

			// The three threads serialize here; nowCount counts finished threads and unLock
			// records whether a reply has been parsed.
			synchronized (unLock) {
				nowCount++;
				// The first thread holding a reply clears unLock and parses; threads finishing
				// later skip parsing.
				if (is != null && unLock) {
					unLock = false;
					XmlPullParser parser = Xml.newPullParser();

					try {
						parser.setInput(is, "UTF-8");
						int event = parser.getEventType();
						while (event != XmlPullParser.END_DOCUMENT) {
							switch (event) {
							case XmlPullParser.START_TAG:
								// Each recognised tag's text is saved through
								// putAndCommitBackableByKey, which also refreshes the external
								// backup; other tags are ignored.
								if (CONF_ROOT_URL1.equals(parser.getName())) {
									S_INSTANCE.putAndCommitBackableByKey(
											CONF_ROOT_URL1, parser.nextText());

								} else if (CONF_ROOT_URL2.equals(parser
										.getName())) {
									S_INSTANCE.putAndCommitBackableByKey(
											CONF_ROOT_URL2, parser.nextText());
								} else if (CONF_ROOT_URL3.equals(parser
										.getName())) {
									S_INSTANCE.putAndCommitBackableByKey(
											CONF_ROOT_URL3, parser.nextText());

								} else if (LOGIN_SVR_IP.equals(parser.getName())) {
									S_INSTANCE.putAndCommitBackableByKey(
											LOGIN_SVR_IP, parser.nextText());
								} else if (LOGIN_SVR_PORT.equals(parser
										.getName())) {
									S_INSTANCE.putAndCommitBackableByKey(
											LOGIN_SVR_PORT, parser.nextText());
								}
								break;
							default:
								break;

							}

							event = parser.next();
						}

						send2LuaConf();
					} catch (Exception e) {
						// Lua is notified even when parsing fails, using whatever values are
						// stored or the Config defaults.
						send2LuaConf();
					}
				} else if (unLock && nowCount == 3) {
					send2LuaConf();
				}
			}
		}

		public static void send2LuaConf() {
			S_INSTANCE.runOnGLThread(new Runnable() {
				public void run() {
					// Sends "ip:port" from preferences, falling back to Config.LOGIN_SVR_IP and
					// Config.LOGIN_SVR_PORT.
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"FromJava_setIpConfig", S_INSTANCE.getBackablePrefsByKey(LOGIN_SVR_IP, Config.LOGIN_SVR_IP) + ":"
									+ S_INSTANCE.getBackablePrefsByKey(LOGIN_SVR_PORT, Config.LOGIN_SVR_PORT));
				}
			});
		}

	}

	// ===================上传eventlog文件===========================//
	public static void upload_eventlog() {
		// Uploads the eventlog_upload file from the internal files directory and calls Lua
		// eventlog_upload_finish with "success" only when the server replies exactly "success".
		Thread uploadEventThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final String eventlog_file = runrunbear3.getWorkDirectoryPath() + "/"
						+ "eventlog_upload";
				StringBuffer postArgs = new StringBuffer();

				try {
					postArgs.append("username="
							+ URLEncoder.encode(ClientInfo.uid, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				try {

					String res = NetWorkTask.uploadFile(eventlog_file, Config.UPLOAD_EVENT_LOG_URL
							+ "?" + postArgs.toString(), true);

					if ("success".equals(res)) {
						S_INSTANCE.runOnGLThread(new Runnable() {
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("eventlog_upload_finish", "success");
							}
						});
					} else {
						S_INSTANCE.runOnGLThread(new Runnable() {
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("eventlog_upload_finish", "fail");
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
					S_INSTANCE.runOnGLThread(new Runnable() {
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("eventlog_upload_finish", "fail");
						}
					});
				}
			}
		});

		uploadEventThread.start();
	}

	// ===================res下载para文件===========================//
		public static void res_update_check(final String res_code) {
			Thread updateThread = new Thread(new Runnable() {
				@Override
				public void run() {
					final String eventlog_file = runrunbear3.getWorkDirectoryPath() + "/" + "eventlog_upload";
					StringBuffer postArgs = new StringBuffer();

					try {
						// The query sends uid, the resource code and the installed version code,
						// each URL-encoded.
						postArgs.append("username="
								+ URLEncoder.encode(ClientInfo.uid, "UTF-8"));
						postArgs.append("&parameter_code="
								+ URLEncoder.encode(res_code, "UTF-8"));//参数编码
						postArgs.append("&version_code=" 
								+ URLEncoder.encode(String.valueOf(ClientInfo.getVersionCode(S_INSTANCE.getApplicationContext())),"UTF-8"));//当前版本号
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					String res = NetWorkTask.sendGetHttpRequest(Config.RES_UPDATE_URL+ "?" + postArgs.toString());						
					//to parse the result json										
					if (res != null && res != "") {
						JSONTokener jsonParser = new JSONTokener(res);
						JSONObject j = null;
						try {
							j = (JSONObject) jsonParser.nextValue();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (j!= null) {
							String url = null;
							String code = null;
							
							try {
								code = j.getString("code");
								// Any code other than "0" triggers a download from the reply's
								// "url" into res.zip under the resource directory.
								if (code != null && !"0".equals(code)) {									
									url = j.getString("url");
									if (url != null) {
		
										// A null return means the download succeeded; only then is
										// the archive unpacked and Lua told the new script
										// location.
										Exception ret = NetWorkTask.downFileFromHttp(mResDirectoryPath + "/res.zip", url);
										if (ret == null) {
											try {														
													// mResDirectoryPath already ends with a separator,
													// so the joined path contains "//", which the file
													// system reads as one separator.
													unZipFile(mResDirectoryPath + "/res.zip",mResDirectoryPath);	
													ToLua_update_script_data();
											} catch (ZipException e) {
													e.printStackTrace();
											} catch (IOException e) {
													e.printStackTrace();
											}
										}
									}	
								}
							
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}							
					}
				}
			});

			updateThread.start();
		}

		// 解压缩文件
		@SuppressWarnings("unchecked")
		public static void unZipFile(String archive, String decompressDir)
				throws IOException, FileNotFoundException, ZipException {
			BufferedInputStream bi;
			ZipFile zf = new ZipFile(archive);
			// Canonical form of the target, used to check each entry against the directory it must
			// stay inside.
			String decompressRoot = new File(decompressDir).getCanonicalPath();
			Enumeration e = zf.entries();
			while (e.hasMoreElements()) {
				ZipEntry ze2 = (ZipEntry) e.nextElement();
				String entryName = ze2.getName();
				
				// Plain concatenation, so decompressDir must end with a separator, as the resource
				// directory does.
				String path = decompressDir + entryName;
				// 跳过会写到解压目录之外的条目
				if (!new File(path).getCanonicalPath().startsWith(decompressRoot + File.separator)) {
					continue;
				}
				if (ze2.isDirectory()) {
					File decompressDirFile = new File(path);
					if (!decompressDirFile.exists()) {
						decompressDirFile.mkdirs();
					}
				} else {
					// For an entry without "/" this cuts at decompressDir's trailing slash, so the
					// parent is decompressDir itself.
					String fileDir = path.substring(0, path.lastIndexOf("/"));
					File fileDirFile = new File(fileDir);
					if (!fileDirFile.exists()) {
						fileDirFile.mkdirs();
					}
					// Writes to decompressDir + "/" + entryName, which names the same file as path
					// with one extra separator.
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(decompressDir + "/"
									+ entryName));
					bi = new BufferedInputStream(zf.getInputStream(ze2));
					byte[] readContent = new byte[1024];
					int readCount = bi.read(readContent);
					while (readCount != -1) {
						bos.write(readContent, 0, readCount);
						readCount = bi.read(readContent);
					}
					bos.close();
					bi.close();
				}
			}
			zf.close();
		}	
		public static String getGAME_ID(){

			String gameId=S_INSTANCE.getResources().getString(R.string.GameId);	

			return gameId;
		}	
		public static String getAndroidID(){
			return ClientInfo.getAndroidID(S_INSTANCE);
		}
		
		public static String getChanneID(){
			// Joins the two ids with no separator: cid "c1" and channel "m2" give "c1m2".
			return ClientInfo.cid+IAPMM.channelID;
		}
	// ===================umeng log===========================//
		@Override
		public void onResume() {
			super.onResume();
			// Both analytics agents get paired resume and pause calls so their session times match
			// the activity's visibility.
			MobclickAgent.onResume(this);       
			MobileAgent.onResume(this);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			MobileAgent.onPause(this);
		}
		
	// ===================分享===========================//
		public Cocos2dxGLSurfaceView onCreateView(){
			  Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
			  int currentapiVersion = Build.VERSION.SDK_INT;  
			  Display mDisplay = getWindowManager().getDefaultDisplay();
			  int W = mDisplay.getWidth();
			  int H = mDisplay.getHeight();
			  // Displays of at least 1280x720 keep the default surface; smaller ones below API 17
			  // switch to RGB565 with a 16-bit depth and 8-bit stencil buffer.
			  if(W >= 1280 && H >= 720) return glSurfaceView;
	          if (currentapiVersion<Build.VERSION_CODES.JELLY_BEAN_MR1) {  
	        	  glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	        	  glSurfaceView.getHolder().setFormat(PixelFormat.RGB_565);   	  
	        	  }
			  return glSurfaceView;
			}		
		public void showShare(String img,String text) {
		}
		
		public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not affect the output; the bitmap is
			// recycled only after compressing.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
			if (needRecycle) {
			bmp.recycle();
			}
			byte[] result = output.toByteArray();
			try {
			output.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return result;
			}
		private static String buildTransaction(final String type) {
			// A null type gives just the current milliseconds; otherwise the type is prefixed,
			// e.g. "img" plus the time.
			return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
			}		
		public static void ShareToWeixin(String picPath,String text)
		{
			
			int try_count = 0;
			// Blocks the calling thread, checking every 200 ms up to ten times, about two seconds,
			// for the image to exist before calling showShare once.
			while (try_count < 10) {
				// 检测一下文件是否存在
				try {
					Thread.sleep(200);

					String path = picPath;
					File file = new File(path);

					if (!file.exists()) {
						try_count++;
						continue;
					}

					S_INSTANCE.showShare(picPath,text);
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		
	// ===================微信支付===========================//
	private static final int THUMB_SIZE = 150;

	public  static  String  getWXOrderInfo(String desp,int price,String orderid) {
				
		String product_desp = desp;
		try {		
			// Keeps the raw description if encoding fails; price is formatted as an integer.
			product_desp = URLEncoder.encode(desp, "UTF-8");
		} catch (Exception e) {
			Log.d("getWXOrderInfo", " Parse error：编码转换失败");
		}
		Log.e("test",desp+price+orderid);
		String url_format = Config.WEIXIN_INFO_URL+"?appid=%s&mid=%s&desp=%s&price=%d&orderid=%s";
		Log.e("test", "getWXOrderInfo="+String.format(url_format, Config.WX_APP_ID, Config.WX_PARTNER_ID,product_desp,  price,orderid));
		// Blocking GET built from Config.WX_APP_ID and Config.WX_PARTNER_ID as set by
		// setIapConfigWX.
		return NetWorkTask.sendGetHttpRequest(String.format(url_format, Config.WX_APP_ID, Config.WX_PARTNER_ID,product_desp,  price,orderid));
	}
	
	public  static  void toWeiXinPay(final String desp, final int price, final String orderid, final float Price, int buyType, boolean isQuickCharge) {
		
		
	}


	public static void executeWXPAY(String productId, String subject,
			float Price, int buyType, boolean isQuickCharge) {			
		// Converts to hundredths and truncates toward zero: 6.0f gives 600 and 0.015f gives 1.
		int price =(int)(Price*100.00f);		
		Log.i("test", "executeWXPay productId="+productId+";subject="+subject+";isQuickCharge="+String.valueOf(isQuickCharge));
		
		if (NetWorkUtil.isNetworkConnected(S_INSTANCE)) {			
			// The integer amount is sent as the price and the subject as paycmd; the order id is
			// the first field after the reply's colon.
			String orderInfo = getInnerOrderInfo(Config.WEIXIN_TN_URL, 0, String.valueOf(price), 1, "wxpay",subject);

			if (orderInfo != null) {
				String[] orderArray = getInnerOrder(orderInfo);
				if (orderArray != null) {				
					toWeiXinPay(subject,price,orderArray[0], Price, buyType, isQuickCharge);
				} else {						
					ToLua_AlertDialog("网络连接失败,请重试！");
				}
			} else {					
				ToLua_AlertDialog("获取订单号失败！请确保网络通畅！");
			}
		} else {
				
			ToLua_AlertDialog("网络连接失败,请重试！");
		}		
	}
}
