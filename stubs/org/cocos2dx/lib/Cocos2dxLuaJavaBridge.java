// 替身：cocos2d-x 的 Lua 桥。这里没有 Lua 引擎，每次调用写一行日志 "函数名(参数)"，让运行和测试看到告诉了 Lua 什么。
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i(TAG, luaFunctionName + "(" + value + ")");
		return 0;
	}
}
