/*
 * Start-up tests. They cover the first start, where the login form creates the first player, and
 * the checks that form makes on its input. They also cover a later start, which asks for the
 * current player's password, switching to another player from the form, and the rights of the data
 * folder made at start-up.
 */
package com.dalnonex.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.dalnonex.story.ui.MainActivity;
import com.dalnonex.story.ui.PlayerList;
import com.dalnonex.story.ui.PlayerLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartUpTest extends AppTest {
	@Test
	public void firstStartCreatesPlayerAndOpensMainMenu() {
		Activity login = launch();
		assertEquals(PlayerLoginActivity.class, login.getClass());
		System.out.println("SCREEN " + login.getClass().getSimpleName() + " " + texts(login));
		login(login, "Ann", "pw", "pw");
		Activity main = next(login);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("Ann", Helper.GetCurrent().GetName());
		// the preset stories of the assets are in the main story table
		assertEquals(2, Helper.GetAllStory().size());
		System.out.println("SCREEN " + main.getClass().getSimpleName() + " " + texts(main));
	}

	@Test
	public void dataFoldersAreMadeWithTheirParentsForTheAppAlone() throws java.io.IOException {
		firstStart("Ann", "pw");
		// the data folder that start-up made is not open to other apps
		java.util.Set<java.nio.file.attribute.PosixFilePermission> rights = java.nio.file.Files.getPosixFilePermissions(new java.io.File(Settings.DB_SD_PATH).toPath());
		assertFalse(rights.contains(java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE));
		assertFalse(rights.contains(java.nio.file.attribute.PosixFilePermission.OTHERS_READ));
		// a folder whose parent is missing is made with it
		assertTrue(com.android.hubo.sys.tools.FileTools.MakeDir(Settings.DB_SD_PATH + "a/b"));
	}

	@Test
	public void firstStartFormRefusesBadInput() {
		Activity form = launch();
		login(form, "", "pw", "pw");
		assertEquals("Enter a name and a password.", ShadowToast.getTextOfLatestToast());
		login(form, "Ann", "pw", "px");
		assertEquals("The two passwords differ.", ShadowToast.getTextOfLatestToast());
		// Player 0 already exists, so reusing its name is refused.
		login(form, Helper.GetPlayer(0).GetName(), "pw", "pw");
		assertEquals("That name is already taken.", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// None of the three refused tries added a player, so the count stays at 2.
		assertEquals(2, Helper.GetAllPlayers().size());
	}

	@Test
	public void secondStartAsksCurrentPlayersPassword() {
		firstStart("Ann", "pw");
		restartApp();
		Activity form = launch();
		// The form is filled in with the current player's name, so only the password is asked for.
		assertEquals("Ann", ((EditText) form.findViewById(R.id.username_edit)).getText().toString());
		login(form, null, "bad", null);
		assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
		// A wrong password starts no new screen.
		assertTrue(shadowOf(form).peekNextStartedActivity() == null);
		login(form, null, "pw", null);
		assertEquals(MainActivity.class, next(form).getClass());
	}

	@Test
	public void switchOnLoginFormMakesAnotherPlayerCurrent() {
		firstStart("Ann", "pw");
		restartApp();
		Activity form = launch();
		Button cancel = (Button) form.findViewById(R.id.cancel_button);
		assertEquals("Switch", cancel.getText().toString());
		cancel.performClick();
		Activity players = next(form);
		assertEquals(PlayerList.class, players.getClass());
		// the guest player (TEST, password 1234) is asked for its password
		Activity check = open(players, "Guest");
		login(check, null, "1234", null);
		// The password screen hands its result back to the list, which makes the guest current and
		// opens the main menu.
		result(players, check);
		assertTrue(Helper.GetCurrent().IsTestMode());
		assertEquals(MainActivity.class, next(players).getClass());
	}
}
