/*
 * UI tests for the player screens: adding, listing, showing details, making another player
 * current, reloading stories and deleting. Most tests start from playersWithBob, which gives Ann
 * (with a password) and Bob (with none) next to the guest player. Screens are driven by opening
 * each one from the last and passing results back. The shared Helper is read to check which player
 * is current. Many tests restart the app and wait for the loaded flag, to show that a change was
 * stored and was not only held in memory.
 */
package com.dalnonex.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnonex.story.player.SolveAction;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.ui.MainActivity;
import com.dalnonex.story.ui.PlayerActivity;

import org.junit.Test;

public class PlayersTest extends AppTest {
	/** From the main screen: the player list, where Bob (no password) is added. */
	static Activity playersWithBob() {
		Activity main = firstStart("Ann", "pw");
		Activity players = open(main, "Player");
		Activity form = open(players, "Add player");
		login(form, "Bob", "", "");
		// The list is shown again from its own intent so that it is rebuilt and includes the row
		// for Bob.
		players = show(players.getIntent());
		return players;
	}

	@Test
	public void addedPlayerIsListedButNotCurrent() {
		Activity players = playersWithBob();
		assertTrue(texts(players).contains("Bob"));
		// Adding a player does not switch to it, so Ann stays current.
		assertEquals("Ann", Helper.GetCurrent().GetName());
		restartApp();
		// After a restart, the tests wait until the app sets loaded before they read any players
		// back.
		idleUntil(() -> loaded);
		assertTrue(texts(show(players.getIntent())).contains("Bob"));
	}

	@Test
	public void detailsShowThePlayersRecord() {
		Activity players = playersWithBob();
		// the current player is marked
		assertEquals(android.view.View.VISIBLE, row(players, "Ann").findViewById(R.id.icon2).getVisibility());
		assertEquals(android.view.View.GONE, row(players, "Bob").findViewById(R.id.icon2).getVisibility());
		Activity details = open(players, "Bob");
		assertEquals(PlayerActivity.class, details.getClass());
		// name, ability, coins, solved, failed of a player who is not current
		assertTrue(texts(details).containsAll(java.util.Arrays.asList("Bob", "Ability", "10", "Coins", "5", "Solved", "0")));
		restartApp();
		idleUntil(() -> loaded);
		// The guest player, reloaded after a restart, shows ability 10 and 500 coins.
		assertTrue(texts(open(show(players.getIntent()), "Guest")).containsAll(java.util.Arrays.asList("Guest", "10", "500")));
	}

	@Test
	public void playerWithoutPasswordBecomesCurrentAtOnce() {
		Activity players = playersWithBob();
		Activity details = open(players, "Bob");
		click(details, "Set current");
		assertEquals("Bob", Helper.GetCurrent().GetName());
		// With no password to check, the details screen finishes as soon as the switch is made.
		assertTrue(details.isFinishing());
		// a restart keeps Bob current, and with no password no form shows
		restartApp();
		Activity login = launch();
		// At the next start, the login screen for a player without a password finishes by itself
		// and goes on to the main menu.
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class, next(login).getClass());
		assertEquals("Bob", Helper.GetCurrent().GetName());
	}

	@Test
	public void switchOnLoginFormToAPlayerWithoutPasswordOpensTheMainMenu() {
		playersWithBob();
		restartApp();
		Activity form = launch();
		// On the login form, the cancel button leads to the player list.
		form.findViewById(R.id.cancel_button).performClick();
		Activity players = next(form);
		click(players, "Bob");
		assertEquals("Bob", Helper.GetCurrent().GetName());
		assertEquals(MainActivity.class, next(players).getClass());
	}

	@Test
	public void wrongPasswordKeepsTheCurrentPlayer() {
		Activity players = playersWithBob();
		Activity details = open(players, "Guest");
		Activity form = open(details, "Set current");
		login(form, null, "bad", null);
		form.findViewById(R.id.cancel_button).performClick();
		// The cancelled form's result goes back to the details screen, which stays open because
		// the switch failed.
		result(details, form);
		assertEquals("Ann", Helper.GetCurrent().GetName());
		assertFalse(details.isFinishing());
	}

	static void switchTo(String name) {
		// Clearing loaded first makes idleUntil wait for the reload that this switch starts, not
		// for an earlier one.
		loaded = false;
		Helper.GetPlayer(name).ChangeState(true);
		idleUntil(() -> loaded);
	}

	@Test
	public void switchReloadsTheNewPlayersActions() {
		playersWithBob();
		Story s = Helper.GetStory("APP::sample1");
		switchTo("Bob");
		// Bob solves sample1 while he is current. The story's status then follows whose actions
		// were loaded: UNLOCK for Ann and DONE for Bob.
		new SolveAction("Bob", s.GetName(), null).OnAdd();
		switchTo("Ann");
		assertEquals("UNLOCK", s.GetStatus());
		switchTo("Bob");
		assertEquals("DONE", s.GetStatus());
	}

	@Test
	public void deleteRemovesANormalPlayerThatIsNotCurrent() {
		Activity players = playersWithBob();
		// Neither the guest nor the current player offers Delete player, so only Bob can be
		// deleted.
		assertFalse(texts(open(players, "Guest")).contains("Delete player"));
		assertFalse(texts(open(players, "Ann")).contains("Delete player"));
		Activity details = open(players, "Bob");
		click(details, "Delete player");
		assertEquals(null, Helper.GetPlayer("Bob"));
		restartApp();
		idleUntil(() -> loaded);
		assertFalse(texts(show(players.getIntent())).contains("Bob"));
	}
}
