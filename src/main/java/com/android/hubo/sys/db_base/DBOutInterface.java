/*
 * Declares outward services for logging, settings, sticky broadcasts and looking up resource
 * strings by id.
 */
package com.android.hubo.sys.db_base;

import android.os.Bundle;

public interface DBOutInterface
{
	public int DoLog(int lv, String tag, String msg, boolean showDetail);
	public Bundle GetSettings();
	public void SendStickyBroadcastIntent(String event, Bundle bundle);
	public String GetResString(int resId);	
}
