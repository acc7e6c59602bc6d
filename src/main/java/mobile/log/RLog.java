/*
 * Static logging facade that adds a sender marker to every message, appends a throwable's stack
 * trace when one is given, and forwards the result to NLog at the matching level, but only while
 * DEBUG is true.
 */
package mobile.log;

import android.util.Log;

import com.evrebex.maxhub.log.NLog;

public class RLog {

	/**
	 * Public and mutable, so any caller can switch forwarding off at runtime; log still builds the
	 * message but then drops it.
	 */
	public static boolean DEBUG = true;
	private static final String TAG_SENDER = "AndroidSender:";
	private RLog() {
	}

	public static void v(String tag, String msg) {
		log('v', tag, TAG_SENDER + msg, null);
	}

	public static void i(String tag, String msg) {
		log('i', tag, TAG_SENDER + msg, null);
	}

	public static void d(String tag, String msg) {
		log('d', tag, TAG_SENDER + msg, null);
	}

	public static void w(String tag, String msg) {
		log('w', tag, TAG_SENDER + msg, null);
	}

	public static void e(String tag, String msg) {
		log('e', tag, TAG_SENDER + msg, null);
	}

	public static void v(String tag, String msg, Throwable throwable) {
		log('v', tag, TAG_SENDER + msg, throwable);
	}

	public static void i(String tag, String msg, Throwable throwable) {
		log('i', tag, TAG_SENDER + msg, throwable);
	}

	public static void d(String tag, String msg, Throwable throwable) {
		log('d', tag, TAG_SENDER + msg, throwable);
	}

	public static void w(String tag, String msg, Throwable throwable) {
		log('w', tag, TAG_SENDER + msg, throwable);
	}

	public static void e(String tag, String msg, Throwable throwable) {
		log('e', tag, TAG_SENDER + msg, throwable);
	}

	/**
	 * Levels are keyed by one char: any char other than e, w, d or i falls through to verbose.
	 */
	private static void log(char type, String tag, String msg, Throwable throwable) {
		if (throwable != null) {
			msg += '\n' + Log.getStackTraceString(throwable);
		}
		if (DEBUG) {
			if ('e' == type) {
				NLog.e(tag, msg);
			} else if ('w' == type) {
				NLog.w(tag, msg);
			} else if ('d' == type) {
				NLog.d(tag, msg);
			} else if ('i' == type) {
				NLog.i(tag, msg);
			} else {
				NLog.v(tag, msg);
			}
		}
	}

	/**
	 * The stack trace becomes the message, so it still gets the sender marker via e(String,
	 * String).
	 */
	public static void e(String TAG, Throwable e) {
		e(TAG, Log.getStackTraceString(e));
	}

}
