package com.example.renlarel;

/**
 * 常量类
 */
public class Constats {
	
	/**
	 * 用来打印log
	 */
	public static final String logTag = "eway_log";
	
	/**
	 * 包名
	 */
	public static final String pagename ="";

	/**
	 * 是否打印log日志
	 */
	public static boolean isPrinLog = true;
	
}
