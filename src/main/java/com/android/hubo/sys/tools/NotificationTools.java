/*
 * Builds and posts status-bar notifications from a Bundle that BuildInfo fills with an icon id, a
 * title and a message. Show unpacks that Bundle into a Notification through the legacy
 * setLatestEventInfo and posts it under an id. Cancel removes it by the same id. Both share a
 * NotificationManager that is cached statically on first use.
 */
package com.android.hubo.sys.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

public class NotificationTools {

	static final String ICON_ID = "ICON_ID";
	static final String TITLE = "TITLE";
	static final String MSG = "MSG";

	static NotificationManager mAgent;

	static NotificationManager GetAgent(Context context) {
		// Only the first caller's context is used to fetch the manager; later contexts are
		// ignored.
		if (mAgent == null) {
			String nm = Context.NOTIFICATION_SERVICE;
			mAgent = ((NotificationManager)context.getSystemService(nm));
		}
		return mAgent;
	}

	public static Bundle BuildInfo(int icon, String title, String msg) {
		Bundle ret = new Bundle();
		ret.putInt(ICON_ID, icon);
		ret.putString(TITLE, title);
		ret.putString(MSG, msg);
		return ret;
	}

	static Notification BuildNotification(Context context, Bundle info,
			PendingIntent intent) {
		Notification ret = new Notification();
		ret.icon = info.getInt(ICON_ID);
		ret.setLatestEventInfo(context, info.getString(TITLE),
				info.getString(MSG), intent);
		return ret;
	}

	static public void Show(Context context, int id, Bundle info,
			PendingIntent intent) {
		NotificationManager agent = GetAgent(context);
		Notification notification = BuildNotification(context, info, intent);
		agent.notify(id, notification);
	}

	static public void Cancel(Context context, int id) {
		GetAgent(context).cancel(id);
	}
}
