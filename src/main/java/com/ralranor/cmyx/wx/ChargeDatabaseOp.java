package com.ralranor.cmyx.wx;

/**
 * 充值记录数据库操作
 */
public class ChargeDatabaseOp {
	public void Destroy() {
	}
}
