package com.dalnonex.story;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hubo.sys.adapt.AppAdapt;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.utils.BroadcastAgent;
import com.android.hubo.sys.utils.Responsor;
import com.dalnonex.story.adventure.Adventure;
import com.dalnonex.story.player.Player;
import com.dalnonex.story.ui.StartActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
		delete(new File(Settings.DB_SD_PATH));
		// the phone's SD card, in which the app makes its folder
		new File(Settings.DB_SD_PATH).getParentFile().mkdirs();
	}

	static volatile boolean loaded;

	/** Notes when the app has loaded its tables and the current player's actions. */
	@Before
	public void watchLoading() {
		loaded = false;
		App.Instance().StartAgent(new BroadcastAgent("ACTION_LOAD_OVER", new Responsor() {
			@Override
			public void Response(Context context, Intent intent) {
				loaded = true;
			}
		}));
	}

	/** Loading is over and the app's threads have ended. */
	static boolean settled() {
		return loaded && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-"));
	}

	@After
	public void resetProcess() {
		idleUntil(AppTest::settled);
		controllers.clear();
		resetStatics();
		wipeData();
	}

	static void resetStatics() {
		ReflectionHelpers.setStaticField(AppAdapt.class, "mInstance", null);
		ReflectionHelpers.setStaticField(TypeAdapt.class, "mInstance", null);
		ReflectionHelpers.setStaticField(Adventure.class, "mInstance", null);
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
		idleUntil(AppTest::settled);
		resetStatics();
		App app = new App();
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, base));
		app.onCreate();
		new AppTest() {}.watchLoading();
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
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			controllers.put(c.get(), c);
			idle();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Fills the login form (again: the confirm field, or null) and presses OK. */
	static void login(Activity form, String name, String password, String again) {
		if (name != null)
			((EditText) form.findViewById(R.id.username_edit)).setText(name);
		((EditText) form.findViewById(R.id.password_edit)).setText(password);
		if (again != null)
			((EditText) form.findViewById(R.id.password_again)).setText(again);
		form.findViewById(R.id.ok_button).performClick();
		idle();
	}

	/** A first start that creates the player name with password pw: ends on the main screen. */
	static Activity firstStart(String name, String pw) {
		Activity form = launch();
		login(form, name, pw, pw);
		return next(form);
	}

	/** Hands the result that child finished with back to parent, which started it for a result. */
	static void result(Activity parent, Activity child) {
		controllers.get(parent).pause();
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		controllers.get(parent).resume();
		idle();
	}

	static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	/** Taps what shows text: a bar command's button, or the row or button that holds the text. */
	static void click(Activity a, String text) {
		View v = find(layout(a).getWindow().getDecorView(), text);
		assertTrue("no " + text + " in " + texts(a), v != null);
		ViewGroup parent = (ViewGroup) v.getParent();
		View bar = parent.getChildAt(0);
		if (bar instanceof ImageButton)
			v = bar;
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** The list row that shows text. */
	static View row(Activity a, String text) {
		View v = find(layout(a).getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		return v;
	}

	static View find(View v, String text) {
		return first(v, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
	}

	/** The first shown view, in layout order, that matches. */
	static View first(View v, Predicate<View> matches) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (matches.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = first(((ViewGroup) v).getChildAt(i), matches);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the row or command that shows text, and brings up the screen that it starts. */
	static Activity open(Activity a, String text) {
		click(a, text);
		return next(a);
	}

	/** Lays the screen out, so that its lists make their rows. */
	static Activity layout(Activity a) {
		idle();
		View d = a.getWindow().getDecorView();
		d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, 800);
		return a;
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE or _NEGATIVE) of the dialog shown last. */
	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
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
		return texts(layout(a).getWindow().getDecorView());
	}
}
