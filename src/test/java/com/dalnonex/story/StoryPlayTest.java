/*
 * Tests for playing the stories of a package loaded from the SD card. They cover solving, failing,
 * answers made of several options or of typed text, moving back and forth in single mode, hints,
 * buying an answer and unlocking a locked story for coins. Each story array keeps the row layout
 * PackagesTest uses: key, title, status, a number, a text, the answer text and the question file.
 * A question in that file is its text, its options joined by #, then the right option indices
 * joined by #, or "none" followed by the answer to type. Most tests open the stories as Ann, then
 * switch to the guest player when coins are needed.
 */
package com.dalnonex.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalnonex.story.player.Player;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.ui.StoryActivity;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoryPlayTest extends AppTest {
	static final String[] ROOM = PackagesTest.ROOM;
	static final String[] CLOCK = PackagesTest.CLOCK;
	/**
	 * In single mode, each question's right option is index 0 ("Two", "Four"), so answering "Two"
	 * then "Five" gives one error.
	 */
	static final String[] QUIZ = {"quiz", "Two Questions", "UNLOCK", "2", "Count.", "Two and four.",
			"[CONFIG]TYPE=SINGLE\r\nOne plus one?\r\nTwo#Three\r\n0\r\nTwo plus two?\r\nFour#Five\r\n0\r\n"};
	/**
	 * Question one expects options 0 and 2, so Bowline and Slip. Question two has no options, so
	 * "bowline" must be typed.
	 */
	static final String[] KNOT = {"knot", "The Knot", "UNLOCK", "3", "Tie it.", "A bowline.",
			"Which knots hold a loop?\r\nBowline#Reef#Slip\r\n0#2\r\nName the knot.\r\nnone\r\nbowline\r\n"};

	/**
	 * The question file holds only a question line, with no options or answer lines. The last
	 * field is the hint.
	 */
	static final String[] NOTE = {"note", "A Note", "UNLOCK", "1", "Read me.", "Nothing.", "Is this a question?\r\n",
			"Look under the mat.\r\nThen behind the door.\r\n"};

	/** Ann on the index of Tess's package (ROOM, CLOCK, KNOT). */
	static Activity index() throws IOException {
		// The package holds four stories. It is loaded from the SD card list and then opened to
		// reach its index.
		PackagesTest.makePackage("a.zip", "a", "Pack A", ROOM, CLOCK, KNOT, QUIZ);
		Activity list = PackagesTest.mainWithSdCard();
		PackagesTest.load(list, "a.zip");
		click(list, "Pack A");
		return next(list);
	}

	static Story story(String key) {
		// Stories of the loaded package are found under this key prefix.
		return Helper.GetStory("Package_00002::" + key);
	}

	/** Answers the question on the picker screen: taps an option or types text, then OK. */
	static void answer(Activity story, String option) {
		Activity pick = next(story);
		// If the text is shown as an option it is tapped; otherwise it is typed into the search
		// field and sent.
		if (find(layout(pick).getWindow().getDecorView(), option) != null)
			click(pick, option);
		else {
			((EditText) pick.findViewById(R.id.search_src_text)).setText(option);
			pick.findViewById(R.id.search_go_btn).performClick();
		}
		// The picker's result is passed back to the story screen, which then shows the next
		// question or the result.
		result(story, pick);
	}

	/** The result screen: its text, then back to the story. */
	static String resultScreen(Activity story) {
		Activity pick = next(story);
		String text = texts(pick).toString();
		click(pick, "Back");
		result(story, pick);
		return text;
	}

	@Test
	public void rightAnswersSolveTheStory() throws IOException {
		Activity index = index();
		Activity story = open(index, "Locked Room");
		assertTrue(texts(story).contains("The door was bolted inside."));
		// The answer button stays disabled until the story is solved.
		assertFalse(find(layout(story).getWindow().getDecorView(), "Answer").isEnabled());
		click(story, "Questions");
		// The toast gives the question count and how many errors are allowed before the story
		// fails.
		assertEquals("1 questions, 1 errors allowed", ShadowToast.getTextOfLatestToast());
		answer(story, "Nobody");
		assertTrue(resultScreen(story).contains("Solved"));
		Player ann = Helper.GetCurrent();
		assertEquals("DONE", story("room").GetStatus());
		// Solving leaves Ann with 9 coins and ability 14.
		assertEquals(9, ann.GetCoin());
		assertEquals(14, ann.GetAbility());
		// now the answer opens, and the history lists the solve
		click(story, "Answer");
		assertTrue(texts(story).contains("The bolt was turned with a string."));
		click(story, "History");
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("Solved: right 1, wrong 0"));
		// the solve is replayed at the next start
		restartApp();
		idleUntil(() -> loaded);
		assertEquals("DONE", story("room").GetStatus());
		assertEquals(9, Helper.GetCurrent().GetCoin());
	}

	@Test
	public void aWrongAnswerFailsTheStory() throws IOException {
		Activity index = index();
		Activity story = open(index, "Locked Room");
		click(story, "Questions");
		answer(story, "The maid");
		assertTrue(resultScreen(story).contains("Failed"));
		assertEquals("FAILED", story("room").GetStatus());
		// After a failed story, Ann's ability is 9.
		assertEquals(9, Helper.GetCurrent().GetAbility());
		restartApp();
		idleUntil(() -> loaded);
		assertEquals("FAILED", story("room").GetStatus());
	}

	@Test
	public void multiChoiceAndTypedAnswers() throws IOException {
		Activity index = index();
		Activity story = open(index, "The Knot");
		click(story, "Questions");
		// the first question takes two options, submitted with Select
		Activity pick = next(story);
		click(pick, "Bowline");
		click(pick, "Slip");
		click(pick, "Select");
		result(story, pick);
		// The typed answer "a bowline knot" is accepted against the expected "bowline".
		answer(story, "a bowline knot");
		assertTrue(resultScreen(story).contains("Solved"));
	}

	@Test
	public void singleModeGoesBackAndForthAndCountsErrorsAtTheEnd() throws IOException {
		Activity index = index();
		Activity story = open(index, "Two Questions");
		click(story, "Questions");
		answer(story, "Two");
		Activity second = next(story);
		// Previous goes back to question one, and Next returns to question two. Neither one scores
		// anything yet.
		click(second, "Previous");
		result(story, second);
		Activity first = next(story);
		assertTrue(texts(first).contains("One plus one?"));
		click(first, "Next");
		result(story, first);
		answer(story, "Five");
		// The wrong second answer shows only on the result screen after the last question, so the
		// error is counted at the end.
		assertTrue(resultScreen(story).contains("Failed"));
		assertEquals("FAILED", story("quiz").GetStatus());
	}

	@Test
	public void hintShowsAndAQuestionFileWithoutAWholeQuestionAsksNothing() throws IOException {
		PackagesTest.makePackage("a.zip", "a", "Pack A", NOTE);
		Activity list = PackagesTest.mainWithSdCard();
		PackagesTest.load(list, "a.zip");
		Activity story = open(open(list, "Pack A"), "A Note");
		// With no whole question in the file, the story offers no Questions button.
		assertFalse(texts(story).contains("Questions"));
		click(story, "Hint");
		assertTrue(texts(story).containsAll(java.util.Arrays.asList("Look under the mat.", "Then behind the door.")));
		// The hint replaces the story text on screen.
		assertFalse(texts(story).contains("Read me."));
	}

	@Test
	public void buyingTheAnswerNeedsCoins() throws IOException {
		Activity index = index();
		Activity story = open(index, "Locked Room");
		click(story, "Buy answer");
		assertEquals("Not enough coins.", ShadowToast.getTextOfLatestToast());
		PlayersTest.switchTo("Guest");
		// The story screen is shown again so that it reflects the guest's coins.
		story = show(story.getIntent());
		click(story, "Buy answer");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("DONE", story("room").GetStatus());
		// Buying the answer costs the guest 40 coins (500 − 40 = 460) and marks the story DONE.
		assertEquals(460, Helper.GetCurrent().GetCoin());
		assertTrue(texts(story).contains("Answer"));
	}

	@Test
	public void aLockedStoryIsUnlockedForCoins() throws IOException {
		Activity index = index();
		PlayersTest.switchTo("Guest");
		index = show(index.getIntent());
		click(index, "The Clock");
		assertEquals("This story is locked. Tap its lock to unlock it.", ShadowToast.getTextOfLatestToast());
		// Tapping a locked row only shows a toast. The lock icon on the row is what opens the
		// unlock dialog.
		row(index, "The Clock").findViewById(R.id.icon2).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("It costs 6 coins; you have 500. Go on?"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("UNLOCK", story("clock").GetStatus());
		// Unlocking costs 6 coins: 500 − 6 = 494.
		assertEquals(494, Helper.GetCurrent().GetCoin());
		assertEquals(StoryActivity.class, open(index, "The Clock").getClass());
		restartApp();
		idleUntil(() -> loaded);
		// The unlock is stored and still holds after a restart.
		assertEquals("UNLOCK", story("clock").GetStatus());
	}
}
