package com.android.hubo.sys.recorder;

import com.android.hubo.tools.LogBase;

public class RecordTools {
	public static void Log(String Tag, String msg) {
		// Always logs at level 0 with the last flag false.
		LogBase.DoLog(0, Tag, msg, false);
	}
}
