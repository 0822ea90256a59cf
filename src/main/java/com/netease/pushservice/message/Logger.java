package com.netease.pushservice.message;

import android.util.Log;

public class Logger {
	
	private static int logLevel = Log.VERBOSE;
	
	public static String buildTag(Class<?> clazz) {
		return "NetEasePushService_" + clazz.getSimpleName();
	}
	
	/**
	 * 设置日志输出级别
	 * @param level Log.VERBOSE(2)，Log.DEBUG(3)，Log.INFO(4)，Log.ERROR(6)
	 */
	public static void setLogLevel(int level) {
		logLevel = level;
	}
	
	/**
	 * 调试级别日志
	 * @param tag Log标签
	 * @param msg Log日志
	 */
	public static int debug(String tag, String msg) {
		return (Log.DEBUG >= logLevel) ? Log.d(tag, msg) : 0;
		
	}
	
	/**
	 * 调试级别日志（带异常）
	 * @param tag Log标签
	 * @param msg Log日志
	 * @param tr Log异常
	 */
	public static int debug(String tag, String msg, Throwable tr) {
		return (Log.DEBUG >= logLevel) ? Log.d(tag, msg, tr) : 0;
	}
	
	/**
	 * 信息级别日志
	 * @param tag Log标签
	 * @param msg Log日志
	 */
	public static int info(String tag, String msg) {
		return (Log.INFO >= logLevel) ? Log.i(tag, msg) : 0;
	}
	
	/**
	 * 信息级别日志（带异常）
	 * @param tag Log标签
	 * @param msg Log日志
	 * @param tr Log异常
	 */
	public static int info(String tag, String msg, Throwable tr) {
		return (Log.INFO >= logLevel) ? Log.i(tag, msg, tr) : 0;
	}
	
	/**
	 * 警告级别日志
	 * @param tag Log标签
	 * @param msg Log日志
	 */
	public static int warn(String tag, String msg) {
		return (Log.WARN >= logLevel) ? Log.w(tag, msg) : 0;
	}
	
	/**
	 * 错误级别日志
	 * @param tag Log标签
	 * @param msg Log日志
	 */
	public static int error(String tag, String msg) {
		return (Log.ERROR >= logLevel) ? Log.e(tag, msg) : 0;
	}
	
	/**
	 * 错误级别日志（带异常）
	 * @param tag Log标签
	 * @param msg Log日志
	 * @param tr Log异常
	 */
	public static int error(String tag, String msg, Throwable tr) {
		return (Log.ERROR >= logLevel) ? Log.e(tag, msg, tr) : 0;
	}
}
