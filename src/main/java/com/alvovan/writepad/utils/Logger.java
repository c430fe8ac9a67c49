/*
 * Wraps android.util.Log behind a compile-time DEBUG switch, where each method logs at error or
 * debug level only when DEBUG is true.
 */
package com.alvovan.writepad.utils;

import android.util.Log;

public class Logger {
	
	/**
	 * Being false and static final, this makes every method here return without logging.
	 */
	public static final boolean DEBUG = false;
	
	public static void error(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}
	
	public static void error(String tag, Throwable t) {
		if (DEBUG)
			Log.e(tag, t.getMessage(), t);
	}
	
	public static void error(String tag, String msg, Throwable t) {
		if (DEBUG)
			Log.e(tag, msg, t);
	}
	
	public static void debug(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, msg);
	}
	
	public static void debug(String tag, Object msg) {
		if (DEBUG)
			Log.d(tag, String.valueOf(msg));
	}
}
