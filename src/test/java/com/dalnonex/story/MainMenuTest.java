/*
 * Robolectric tests of the main menu that a first start as Ann leads to. Each menu row opens its
 * screen, and Exit asks before closing. Adventure picks among stories by the player's ability and
 * by story status. The type filter hides stories and survives a restart. The admin's story editor
 * saves, cancels, discards or deletes changes. Helper.GetStory reads and changes story records
 * directly, to set up and check each case.
 */
package com.dalnonex.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.dalnonex.story.ui.IndexActivity;
import com.dalnonex.story.ui.PackageList;
import com.dalnonex.story.ui.StoryActivity;
import com.dalnonex.story.ui.StoryEditActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppTest {
	static Activity menu() {
		return firstStart("Ann", "pw");
	}

	@Test
	public void menuRowsOpenTheirScreensAndExitAsksFirst() {
		Activity menu = menu();
		assertTrue(texts(menu).containsAll(Arrays.asList("Adventure", "Stories", "Packages", "Player", "Type", "Exit")));
		Activity stories = open(menu, "Stories");
		assertEquals(IndexActivity.class, stories.getClass());
		assertTrue(texts(stories).containsAll(Arrays.asList("The Two Doors", "The Broken Egg")));
		Activity packages = open(menu, "Packages");
		assertEquals(PackageList.class, packages.getClass());
		click(packages, "Back");
		assertTrue(packages.isFinishing());
		click(menu, "Exit");
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Exit now?"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void adventurePicksStoriesThatSuitTheAbility() {
		Activity menu = menu();
		// ability 10: both preset stories (difficulty 1 and 2) suit, so a list opens
		Activity list = open(menu, "Adventure");
		assertEquals(IndexActivity.class, list.getClass());
		assertFalse(texts(list).contains("Player"));
		// With sample2 marked done, only sample1 still suits, so Adventure skips the list.
		Helper.GetStory("APP::sample2").SetStatus("DONE");
		// one left: it opens at once, and coming back asks to go on
		Activity story = open(menu, "Adventure");
		assertEquals(StoryActivity.class, story.getClass());
		assertTrue(texts(story).contains("Two doors stand before you. One guard always lies, the other always tells the truth. You may ask one guard one question.\r\nWhich door leads out?\r\n"));
		story.finish();
		// The story is finished by hand and its result handed to the menu; that return is what
		// brings up the continue question.
		result(menu, story);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Continue the adventure?"));
		// Declining keeps the menu open. Marking sample1 done as well leaves no story, so the next
		// tap shows a toast instead of a screen.
		answer(DialogInterface.BUTTON_NEGATIVE);
		Helper.GetStory("APP::sample1").SetStatus("DONE");
		click(menu, "Adventure");
		assertEquals("No story left for this adventure. Well done!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeFilterHidesTypesAndIsSaved() {
		Activity menu = menu();
		Activity pick = open(menu, "Type");
		assertTrue(texts(pick).containsAll(Arrays.asList("Puzzle", "2 stories: 0 done, 2 to do", "Logic", "No stories")));
		// Select closes the picker, but the filter only reaches the story list once the menu has
		// received the picker's result.
		click(pick, "Puzzle");
		click(pick, "Select");
		result(menu, pick);
		assertFalse(texts(open(menu, "Stories")).contains("The Two Doors"));
		// After a restart and a finished load, the list still hides the story, so the filter was
		// stored and not only held in memory.
		restartApp();
		idleUntil(() -> loaded);
		assertFalse(texts(show(new Intent(menu, IndexActivity.class))).contains("The Two Doors"));
	}

	/**
	 * Static so that a test can still reach the story list after editor returns, to refresh it.
	 */
	static Activity stories;

	/** The admin's edit screen of the first preset story, opened from the story list. */
	static Activity editor() {
		Activity main = firstStart("Ann", "pw");
		// The story list and the editor are opened as Admin.
		PlayersTest.switchTo("Admin");
		stories = show(new Intent(main, IndexActivity.class));
		Activity story = open(stories, "The Two Doors");
		Activity edit = open(story, "Edit");
		assertEquals(StoryEditActivity.class, edit.getClass());
		return edit;
	}

	static void type(String text) {
		// The dialog's text field is taken as its first EditText; pressing the positive button
		// confirms the typed text.
		EditText field = (EditText) first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class::isInstance);
		field.setText(text);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void editSavesTheStory() {
		Activity edit = editor();
		assertTrue(texts(edit).containsAll(Arrays.asList("Title", "The Two Doors", "Type", "Author", "Difficulty")));
		click(edit, "The Two Doors");
		type("Three Doors");
		click(edit, "Save");
		assertTrue(edit.isFinishing());
		assertEquals("Three Doors", Helper.GetStory("APP::sample1").GetTitle());
		// Pausing and resuming the list makes it show the new title.
		controllers.get(stories).pause().resume();
		assertTrue(texts(stories).contains("Three Doors"));
	}

	@Test
	public void backAndCancelLeaveTheStoryAndDeleteRemovesIt() {
		Activity edit = editor();
		click(edit, "The Two Doors");
		type("Three Doors");
		click(edit, "Cancel");
		// The editor is paused before the title is checked, so a save on pause, if any, would
		// already show.
		controllers.get(edit).pause();
		assertEquals("The Two Doors", Helper.GetStory("APP::sample1").GetTitle());
		edit = show(edit.getIntent());
		click(edit, "The Two Doors");
		type("Three Doors");
		// Back with unsaved changes asks whether to save; the negative answer discards them.
		edit.onBackPressed();
		idle();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Save the changes?"));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("The Two Doors", Helper.GetStory("APP::sample1").GetTitle());
		// The editor's own intent reopens it on the same story for the next case.
		edit = show(edit.getIntent());
		click(edit, "Delete");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(null, Helper.GetStory("APP::sample1"));
	}
}
