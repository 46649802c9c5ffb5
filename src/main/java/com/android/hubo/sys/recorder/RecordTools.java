package com.android.hubo.sys.recorder;

import com.android.hubo.tools.LogBase;


public class RecordTools {
	public static void Log(String Tag, String msg) {
		// Always logs at DEBUG with the last flag false.
		LogBase.DoLog(LogBase.DEBUG, Tag, msg, false);
	}
}
