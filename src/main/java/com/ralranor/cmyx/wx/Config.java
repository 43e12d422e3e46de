package com.ralranor.cmyx.wx;

/**
 * 全局配置：支付、更新、上传等服务器地址和开关，Lua 可通过 setIapConfig* 重新设置
 */
public class Config {
	// 运营商：-1 非中国运营商，0 移动，1 联通，2 电信
	public static int CARRIER_TYPE = -1;

	// 支付宝
	public static int ALIPAY_ENABLE = 1;
	public static String ALIPAY_TN_URL = "http://pay.example/alipay/order";
	public static String ALIPAY_URL = "http://pay.example/alipay/notify";

	// 银联
	public static String UNION_TN_URL = "http://pay.example/unionpay/order";

	// 短信
	public static String SMS_GetMsgOrderUrl = "http://pay.example/sms/order";
	public static String SMS_UserPayTimeUrl = "http://pay.example/sms/paytime";
	public static int SMS_enableSFCM = 0;
	public static int SMS_enableSFCU = 0;
	public static int SMS_enableSFCT = 0;

	// MM
	public static String MM_APPID = "300000000000";
	public static String MM_APPKEY = "0000000000000000";
	public static String MM_IAP_URL = "http://pay.example/mm/notify";

	// 微信
	public static String WX_APP_ID = "wx0000000000000000";
	public static String WX_PARTNER_ID = "0000000000";
	public static String WEIXIN_TN_URL = "http://pay.example/wxpay/order";
	public static String WEIXIN_INFO_URL = "http://pay.example/wxpay/info";

	// Google
	public static String GOOGLE_PUBLICKEY = "";
	public static String GOOGLE_IAP_URL = "http://pay.example/google/verify";

	// 版本更新、日志上传、资源更新
	public static String UPDATE_URL = "http://update.example/check";
	public static String UPLOAD_EVENT_LOG_URL = "http://log.example/eventlog";
	public static String RES_UPDATE_URL = "http://update.example/res";

	// 登录服务器默认地址
	public static String LOGIN_SVR_IP = "login.example";
	public static String LOGIN_SVR_PORT = "8000";

	// SD卡上的工作目录名
	public static String getSdFolderName() {
		return "ralranor";
	}
}
