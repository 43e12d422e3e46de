/*
 * Routes Robolectric logs to standard output before start(), so lines logged during startup print
 * as well.
 */
package com.ralranor.cmyx.wx;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** 启动：像 Android 一样创建、启动、恢复 runrunbear3，打印它写的日志（包括告诉 Lua 的调用）。不是测试，测试运行不会选到它。 */
public class Start extends AppTestBase {
	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		start();
		Thread.sleep(500);
		idle();
	}
}
