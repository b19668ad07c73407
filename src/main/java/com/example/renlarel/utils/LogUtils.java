/*
 * Logging gated by Constats.isPrinLog; e, i and d all write at error level under Constats.logTag.
 */
package com.example.renlarel.utils;

import android.util.Log;

import com.example.renlarel.Constats;

/**
 * 自定义的log工具类
 */
public class LogUtils {

	public static void e(String msg){
		 if(Constats.isPrinLog){
			 Log.e(Constats.logTag, msg);
		 }
	}
	
	public static void i(String msg){
		 if(Constats.isPrinLog){
			 Log.e(Constats.logTag, msg);
		 }
	}
	
	public static void d(String msg){
		 if(Constats.isPrinLog){
			 Log.e(Constats.logTag, msg);
		 }
	}
}
