/*
 * Holds the selected child's ID and name as static strings, both empty initially.
 */
package com.evdevex.home;

public class Test {
	
	/**
	 * 保存当前小孩选中的信息ID
	 */
	public static String studentid = "";
	
	/**
	 * 表示小孩名字
	 */
	public static String StudentName = "";
}
