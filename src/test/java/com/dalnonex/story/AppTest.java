package com.dalnonex.story;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hubo.sys.adapt.AppAdapt;
import com.android.hubo.sys.utils.HandlerWrap;
import com.dalnonex.story.player.Player;
import com.dalnonex.story.ui.StartActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the app as a user would: the launcher starts StartActivity and each started screen is
 * brought up in turn. The app's data folder (Settings.DB_SD_PATH) is wiped around every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void wipeData() {
		if (System.getProperty("debuglog") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
		delete(new File(Settings.DB_SD_PATH));
		// the phone's SD card, in which the app makes its folder
		new File(Settings.DB_SD_PATH).getParentFile().mkdirs();
	}

	@After
	public void resetProcess() {
		idle();
		resetStatics();
		wipeData();
	}

	static void resetStatics() {
		ReflectionHelpers.setStaticField(AppAdapt.class, "mInstance", null);
		ReflectionHelpers.setStaticField(HandlerWrap.class, "mainThread", null);
		ReflectionHelpers.setStaticField(HandlerWrap.class, "uiThread", null);
		ReflectionHelpers.setStaticField(StartActivity.class, "Showed", false);
		ReflectionHelpers.setStaticField(Player.class, "LoadedActionName", null);
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/** Runs the main looper, and the clock, until cond holds (at most 20 s of real time). */
	static void idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app again on the same data, as after the process was killed. */
	static void restartApp() {
		idle();
		resetStatics();
		App app = new App();
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, base));
		app.onCreate();
	}

	/** Launches StartActivity and follows it until the screen that start-up leads to. */
	static Activity launch() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		return next(start);
	}

	/** Brings up the activity that from started last. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		return show(intent);
	}

	@SuppressWarnings("unchecked")
	static Activity show(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Every text a screen shows, in order. */
	static ArrayList<String> texts(View v) {
		ArrayList<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static ArrayList<String> texts(Activity a) {
		a.getWindow().getDecorView().measure(0, 0);
		return texts(a.getWindow().getDecorView());
	}
}
