/*
 * Sends log messages to Android's Log with a tag built from the caller's class. Messages from
 * classes added with AddFilterClass are dropped, and messages longer than MAX_LEN_PER_LOG are
 * written as successive chunks. The class-based entries build the tag and call the tag-based
 * DoLog. That method passes the message to the SelfHandleLog hook, empty here, before writing it
 * unless bFromLog is set.
 */
package com.android.hubo.tools;

import android.util.Log;

import java.util.ArrayList;

public class LogBase {
	public final static int DEBUG = 0;
	public final static int INFO = 1;
	public final static int WARN = 2;
	public final static int ERROR = 3;
	public final static int FATAL = 4;

	// longer messages are split into chunks of this size

	final static int MAX_LEN_PER_LOG = 70;
	/**
	 * Shared static list compared by toString, so a class matches by its full name; adding a class
	 * twice only adds a duplicate entry.
	 */
	static ArrayList<Class<?>> mFiltered = new ArrayList<Class<?>>();

	public final static String SELF_TAG = "hubo_LogBase";

	public static int DoLog(Class<?> classIn, String msgIn) {
		return DoLog(DEBUG, classIn, msgIn);
	}

	public static int DoLogI(Class<?> classIn, String msgIn) {
		return DoLog(INFO, classIn, msgIn);
	}

	public static int DoLogW(Class<?> classIn, String msgIn) {
		return DoLog(WARN, classIn, msgIn);
	}

	public static int DoLogE(Class<?> classIn, String msgIn) {
		return DoLog(ERROR, classIn, msgIn);
	}

	/**
	 * Returns -1 for a filtered class, otherwise whatever the tag-based DoLog returns.
	 */
	public static int DoLog(int level, Class<?> classIn, String msgIn) {
		if (ShouldBeFiltered(classIn)) {
			return -1;
		} else {
			String s = classIn.toString();
			// The tag keeps only the simple class name, e.g. class com.dalnonex.story.packages.Encoder
			// gives "hubo_Encoder".
			String tag = "hubo_" + s.substring(s.lastIndexOf('.') + 1);
			return DoLog(level, tag, msgIn, false);
		}
	}

	public static int DoLog(int level, String tag, String msgIn,
			boolean bFromLog) {
		SelfHandleLog(level, tag, msgIn);

		// With bFromLog set, only the hook sees the message; nothing reaches Log and 0 is
		// returned.
		if (bFromLog) {
			return 0;
		} else {
			if (msgIn != null && msgIn.length() > MAX_LEN_PER_LOG) {
				DoSplitLog(level, tag, msgIn, bFromLog);
			} else {
				switch (level) {
				case DEBUG:
					return Log.d(tag, msgIn);
				// FATAL has no Log call of its own and is written at error level.
				case FATAL:
					return Log.e(tag, msgIn);
				case ERROR:
					return Log.e(tag, msgIn);
				case WARN:
					return Log.w(tag, msgIn);
				case INFO:
					return Log.i(tag, msgIn);
				}
				// A level outside 0 to 4 falls through the switch, is reported under SELF_TAG, and
				// the method returns 0.
				String logMsg = String.format(
						"Unknown level %d when showing tag %s msg %s", level,
						tag, msgIn);
				Log.e(SELF_TAG, logMsg);
			}
		}
		return 0;
	}

	protected static void SelfHandleLog(int level, String tag, String msgIn) {
	}

	/**
	 * For a 150-character message the chunks are 0-70, 70-140 and 140-150. Each chunk is short
	 * enough to be logged directly by DoLog, so the hook sees the whole message and then each
	 * chunk.
	 */
	static void DoSplitLog(int level, String tag, String msgIn, boolean bFromLog) {
		int len = msgIn.length(), i = 0;
		int end = len;
		while (i < len) {
			end = i + MAX_LEN_PER_LOG > len ? len : i + MAX_LEN_PER_LOG;
			DoLog(level, tag, msgIn.substring(i, end), bFromLog);
			i += MAX_LEN_PER_LOG;
		}
	}

	public static void AddFilterClass(Class<?> notWanted) {
		mFiltered.add(notWanted);
	}

	static boolean ShouldBeFiltered(Class<?> clazz) {
		for (Class<?> filtered : mFiltered) {
			if (filtered.toString().equals(clazz.toString())) {
				return true;
			}
		}
		return false;
	}
}
