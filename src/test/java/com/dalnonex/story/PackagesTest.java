/*
 * Robolectric tests of the package list. makePackage builds story packages as zip files on
 * external storage. load and pick drive the file dialogs by entry name, and mainWithSdCard mounts
 * external storage before opening the list from a first start. The tests then check the list, the
 * package table, the story screens and the files kept on disk. They also cover a non-zip file, a
 * missing package, deletion that survives a restart, and packages encoded for the phone's identity
 * or by the Encode command.
 */
package com.dalnonex.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.dalnonex.story.ui.IndexActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PackagesTest extends AppTest {
	/**
	 * Writes a story package to external storage: folder dir with index.csv, info, key and for each
	 * story {key, title, status, difficulty, content, answer, question, hint} its files.
	 */
	static File makePackage(String file, String dir, String name, String[]... stories) throws IOException {
		File zip = new File(Environment.getExternalStorageDirectory(), file);
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The header row comes first; each story adds one row with its key, title, status and
			// difficulty, plus a fixed type and author.
			StringBuilder index = new StringBuilder("key,TITLE,STATUS,DIFFCULTY,TYPE,AUTHOR\r\n");
			// The top folder gets an entry of its own before any file inside it.
			out.putNextEntry(new ZipEntry(dir + "/"));
			put(out, dir + "/info", "NAME=" + name + "\r\nAUTHOR=Tess\r\nTYPE=PUZZLE\r\n");
			put(out, dir + "/key", "");
			for (String[] s : stories) {
				index.append(s[0] + "," + s[1] + "," + s[2] + "," + s[3] + ",PUZZLE,Tess\r\n");
				put(out, dir + "/" + s[0] + ".content", s[4]);
				put(out, dir + "/" + s[0] + ".answer", s[5]);
				// Question and hint files are optional: ROOM has a question, and CLOCK has
				// neither.
				if (s.length > 6)
					put(out, dir + "/" + s[0] + ".question", s[6]);
				if (s.length > 7)
					put(out, dir + "/" + s[0] + ".hint", s[7]);
			}
			put(out, dir + "/index.csv", index.toString());
		}
		return zip;
	}

	static void put(ZipOutputStream out, String name, String text) throws IOException {
		out.putNextEntry(new ZipEntry(name));
		// Text is written as US-ASCII bytes. Each entry is closed by the next putNextEntry or by
		// closing the stream.
		out.write(text.getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * ROOM carries a question file with #-separated choices; CLOCK has only content and answer.
	 */
	static final String[] ROOM = {"room", "Locked Room", "UNLOCK", "4", "The door was bolted inside.", "The bolt was turned with a string.",
			"Who bolted the door?\r\nThe maid#The cook#Nobody\r\n2\r\n"};
	static final String[] CLOCK = {"clock", "The Clock", "LOCKED", "2", "The clock struck thirteen.", "It was broken."};

	/** On the package list: load, from external storage, the file at path (relative to it). */
	static void load(Activity list, String... path) {
		click(list, "Load package");
		for (String step : path)
			pick(step);
		// The test waits until the dialog shown last has closed, then lays the list out again so
		// that the new rows exist.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		layout(list);
	}

	/** Taps the entry named name in the file dialog shown last. */
	static void pick(String name) {
		ListView files = (ListView) findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < files.getAdapter().getCount(); i++)
			if (name.equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("name"))) {
				files.performItemClick(null, i, i);
				idle();
				return;
			}
		// Reached only when no entry in the dialog has that name.
		throw new AssertionError("no " + name);
	}

	static View findList(View v) {
		return first(v, ListView.class::isInstance);
	}

	static Activity mainWithSdCard() {
		// Set before firstStart, so the app finds storage mounted from the beginning.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return open(firstStart("Ann", "pw"), "Packages");
	}

	@Test
	public void bundledPackageIsLoadedAtStartAndCannotBeRemoved() {
		Activity list = layout(mainWithSdCard());
		assertTrue(texts(list).contains("Sample Pack"));
		// The bundled package shows one locked story, and its delete icon, icon2, is not visible.
		assertTrue(texts(list).contains("Done 0, failed 0, locked 1"));
		assertTrue(list.findViewById(R.id.icon2).getVisibility() != View.VISIBLE);
	}

	@Test
	public void loadTwoPackagesShowsBothWithTheirCounts() throws IOException {
		makePackage("packs/a.zip", "a", "Pack A", ROOM, CLOCK);
		makePackage("packs/b.zip", "b", "Pack B", CLOCK);
		Activity list = mainWithSdCard();
		load(list, "packs", "a.zip");
		load(list, "packs", "b.zip");
		// the same file again reuses its package
		load(list, "packs", "a.zip");
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("Pack A", "Pack B", "Author Tess", "Done 0, failed 0, locked 2")));
		// Three records: the bundled package plus Pack A and Pack B, so loading a.zip a second
		// time added none.
		assertEquals(3, com.dalnonex.story.db.StoryDB.GetPackageTable().GetRecords().size());
	}

	@Test
	public void aFileThatIsNoPackageAddsNothing() throws IOException {
		File bad = new File(Environment.getExternalStorageDirectory(), "bad.zip");
		bad.getParentFile().mkdirs();
		java.nio.file.Files.write(bad.toPath(), "not a zip".getBytes());
		Activity list = mainWithSdCard();
		load(list, "bad.zip");
		assertEquals("Invalid Package", ShadowToast.getTextOfLatestToast());
		// Only the bundled package's record remains, so the failed load added nothing.
		assertEquals(1, com.dalnonex.story.db.StoryDB.GetPackageTable().GetRecords().size());
	}

	@Test
	public void unzipNamesTheArchivesTopFolder() throws IOException {
		File zip = new File(Environment.getExternalStorageDirectory(), "t.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("a/"));
			put(out, "a/b/x", "x");
		}
		String dir = Settings.DB_SD_PATH + "t/";
		// Unzip's result maps MAIN_DIR to the target folder plus the archive's top folder, here t/
		// followed by a/.
		assertEquals(dir + "a/", com.android.hubo.sys.utils.Zip.Unzip(zip.getPath(), dir).getString(com.android.hubo.sys.utils.Zip.MAIN_DIR));
		// Nested entries are extracted under that folder too.
		assertTrue(new File(dir + "a/b/x").isFile());
	}

	@Test
	public void tappingAPackageOpensItsStories() throws IOException {
		makePackage("a.zip", "a", "Pack A", ROOM, CLOCK);
		Activity list = mainWithSdCard();
		load(list, "a.zip");
		Activity index = open(list, "Pack A");
		assertEquals(IndexActivity.class, index.getClass());
		assertTrue(texts(index).containsAll(java.util.Arrays.asList("Locked Room", "The Clock")));
	}

	@Test
	public void storiesOfAPackageThatIsNotThereShowAnEmptyList() {
		Activity main = firstStart("Ann", "pw");
		// The key gone matches no package.
		Activity index = show(new android.content.Intent(main, IndexActivity.class).putExtra(IndexActivity.PACKAGE, "gone"));
		assertFalse(index.isFinishing());
		// The screen stays open with an empty list instead of finishing.
		assertEquals(0, ((ListView) index.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void deletedPackageLeavesTheList() throws IOException {
		makePackage("a.zip", "a", "Pack A", ROOM);
		Activity list = mainWithSdCard();
		load(list, "a.zip");
		// The delete icon is taken from Pack A's own row; confirming the question removes the
		// package.
		row(list, "Pack A").findViewById(R.id.icon2).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(texts(layout(list)).contains("Pack A"));
		restartApp();
		idleUntil(() -> loaded);
		// After a restart on the same data the package is still absent, so the delete reached
		// storage.
		assertFalse(texts(show(list.getIntent())).contains("Pack A"));
	}

	@Test
	public void onAPhoneWithAnIdentityPackagesAreKeptEncodedForIt() throws IOException {
		makePackage("a.zip", "a", "Pack A", ROOM);
		Activity list = mainWithSdCard();
		// Granting the phone-state permission and setting a device id give the phone an identity
		// before the load.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("35089");
		load(list, "a.zip");
		File content = new File(Settings.GetPackagePath(), "00002/a/room.content");
		// The stored content does not begin with T, the first letter of the plain text, yet the
		// story screen shows the plain text.
		assertEquals('f', java.nio.file.Files.readAllBytes(content.toPath())[0]);
		Activity story = open(open(list, "Pack A"), "Locked Room");
		assertTrue(texts(story).contains("The door was bolted inside."));
	}

	@Test
	public void encodedPackageReadsBackAsTheOriginal() throws IOException {
		makePackage("a.zip", "a", "Pack A", ROOM);
		Activity list = mainWithSdCard();
		// Encode is not offered while Ann is the player; the list is reopened as Guest to get it.
		assertFalse(texts(list).contains("Encode"));
		PlayersTest.switchTo("Guest");
		list = show(list.getIntent());
		click(list, "Encode");
		pick("a.zip");
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The encoded archive is written as out.zip in the app's data folder.
		File out = new File(Settings.DB_SD_PATH, "out.zip");
		try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(out)) {
			assertEquals('f', z.getInputStream(z.getEntry("a/room.content")).read());
		}
		// the user copies it where packages are loaded from, and loads it
		java.nio.file.Files.copy(out.toPath(), new File(Environment.getExternalStorageDirectory(), "out.zip").toPath());
		load(list, "out.zip");
		Activity index = open(list, "Pack A");
		// Loading the encoded copy gives a story that shows the original text.
		assertTrue(texts(open(index, "Locked Room")).contains("The door was bolted inside."));
	}
}
