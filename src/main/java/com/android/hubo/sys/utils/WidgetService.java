/*
 * Base class for a service that drives app widgets. It creates a low-priority handler thread and
 * sends each start intent to that thread, where it is dispatched by action to the click or start
 * hook that a subclass overrides. Widget ids passed as an int-array extra are kept, and
 * RefreshByView pushes RemoteViews to those widgets, or to every widget of the subclass's
 * component when no ids were given. The PendingIntent helpers build the click and start intents
 * that come back through onStartCommand.
 */
package com.android.hubo.sys.utils;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.android.hubo.tools.LogBase;

public abstract class WidgetService extends Service {
	HandlerWrap.ThreadHandler mHandler;
	private BroadcastReceiverWrapper mBroadcastReceiver;
	protected static final String TAG = "hubo_WidgetService";
	private int[] mWidgetIds;
	public static String WIDGET_ID_NAME = "app_widget_id";
	protected void InitBroadcastReceivers() {}
	protected void DeactiveBroadcastReceivers() {}
	protected void SelfInit() {}
	protected void SelfDestroy() {}
	protected void OnServiceIntent(Intent intent) {
		// An intent whose action is null or matches neither constant is ignored, because equals on
		// the constant returns false.
		if (ClickAction.equals(intent.getAction())) {
			OnClickIntent(intent);
		} else if (StartAction.equals(intent.getAction())) {
			OnStartIntent(intent);
		}
	}
	
	public static String StartAction = "WidgetService.start";
	protected void OnClickIntent(Intent intent) {}
	protected void OnStartIntent(Intent intent) {}
	public static String ClickAction = "WidgetService.click";
	
	@Override
	public void onCreate() {
		LogBase.DoLogE(WidgetService.class, "onCreate");
		mHandler = HandlerWrap.ThreadHandler.Create("WidgetThread", Thread.MIN_PRIORITY);
		SelfInit();
	}
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// a service that the system restarts gets a null intent
		if (intent != null && intent.hasExtra(WIDGET_ID_NAME)) {
			// The ids persist across later start commands that lack the extra, so a single intent
			// carrying them is enough.
			mWidgetIds = intent.getIntArrayExtra(WIDGET_ID_NAME);
		}
		// handle the intent on the widget thread
		new HandlerUnit(mHandler) {
			@Override
			public void OnResult(Message msg) {
				OnServiceIntent(intent);
			}
		}.Send();
		// 0 is the value of START_STICKY_COMPATIBILITY.
		return 0;
	}
	@Override
	public void onDestroy() {
		LogBase.DoLogE(WidgetService.class, "onDestroy");
		if (mBroadcastReceiver != null) {
			mBroadcastReceiver.Stop(this);
		}
		// Subclass cleanup runs before the handler thread is quit.
		SelfDestroy();
		mHandler.Quit();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public HandlerWrap GetHandler() { return mHandler; }
	BroadcastReceiverWrapper GetBroadcastReceiverWrapper() {
		return mBroadcastReceiver;
	}
	boolean IsInPortrait() {
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		// A square or undefined orientation also yields false.
		return ori == Configuration.ORIENTATION_PORTRAIT;
	}
	public PendingIntent CreateServicePendingIntent(int viewId, String action) {
		Intent intent = new Intent();
		// With a null action the intent has no action, so OnServiceIntent dispatches it to neither
		// hook.
		if (action != null) {
			intent.setAction(action);
		}
		intent.setClass(this, GetSelfClassName());
		// unique data so each view gets its own PendingIntent
		intent.setData(Uri.parse("custom:" + viewId));
		// Request code and flags are both 0, so an existing PendingIntent for an equal intent is
		// returned instead of a new one.
		return PendingIntent.getService(this, 0, intent, 0);
	}
	public abstract Class<?> GetSelfClassName();
	public PendingIntent CreateActivityPendingIntent(Intent intent, Class<?> classInfo) {
		intent.setComponent(new ComponentName(this, classInfo));
		return PendingIntent.getActivity(this, 0, intent, 0);
	}
	public PendingIntent CreateActivityPendingIntent(Intent intent) {
		return PendingIntent.getActivity(this, 0, intent, 0);
	}
	PendingIntent CreateActivityPendingIntent(String packageName, String className) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		return PendingIntent.getActivity(this, 0, intent, 0);
	}
	protected void RefreshByView(RemoteViews views) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
		if (mWidgetIds != null) {
			widgetManager.updateAppWidget(mWidgetIds, views);
		} else {
			ComponentName thisWidget = new ComponentName(this, GetSelfClassName());
			widgetManager.updateAppWidget(thisWidget, views);
		}
	}
	public static void AddWidgetIdInfo(Intent intent, int[] widgetIds) {
		// Pairs with onStartCommand, which reads this extra back into the widget ids.
		intent.putExtra(WIDGET_ID_NAME, widgetIds);
	}
}
