/*
 * A database record for an installed story package. Create builds its bundle from the unzip
 * results plus key=value lines in the package info file, and re-keys the files first. Activation
 * creates a PackageStoryTable once and registers it with DbTools. An immediate activation also
 * stores the record if needed, loads the stories from mDir through Updator and broadcasts
 * PACKAGE_LOADED. GetTabel activates on demand, so GetStatusStat works on a package that has not
 * been activated. Deleting removes the source directory, but only after the database delete
 * succeeds.
 */
package com.dalnonex.story.packages;

import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.DbTools;
import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.sys.db_base.UniqueNameRecord;
import com.android.hubo.sys.tools.FileTools;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.utils.Zip;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.App;
import com.dalnonex.story.Events;
import com.dalnonex.story.Helper;
import com.dalnonex.story.Settings;
import com.dalnonex.story.Updator;
import com.dalnonex.story.db.PackageStoryTable;
import com.dalnonex.story.db.PackageTable;
import com.dalnonex.story.db.StoryDB;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.story.StoryFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class StoryPackage extends UniqueNameRecord {

	PackageStoryTable mTable;
	String mDir;

	/**
	 * Numbers the next package from the current record count, zero-padded to five digits; with 3
	 * packages stored this gives "00004".
	 */
	public static String Allocate() {
		return String.format("%05d",
				StoryDB.GetPackageTable().GetRecords().size() + 1);
	}

	public StoryPackage() {
		super();
	}

	public StoryPackage(Bundle bundle) {
		this();
		Init(bundle);
	}

	@Override
	public void FromBundle(Bundle bundle) {
		super.FromBundle(bundle);
		// Caches the package directory each time the record is filled from a bundle.
		mDir = GetInfo(PackageTable.DIR);
	}

	@Override
	protected RecordsTable GetMyTable() {
		return StoryDB.GetPackageTable();
	}

	public String GetSrcKey() {
		return GetInfo(PackageTable.SRC_KEY);
	}

	public String GetSrcFile() {
		return GetInfo(PackageTable.SRC_FILE);
	}

	public long GetSrcSize() {
		Bundle bundle = GetInfo();
		return bundle.getLong(PackageTable.SRC_SIZE);
	}

	public String GetDir() {
		return mDir;
	}

	/**
	 * A package whose name equals its source file name cannot be removed.
	 */
	public boolean CanBeRemoved() {
		return GetName().equals(GetSrcFile()) == false;
	}

	public boolean IsEnabled() {
		return GetBooleanInfo(PackageTable.ENABLE);
	}

	public void SetDisable() {
		SetInfo(PackageTable.ENABLE, false, true);
	}

	public boolean HasActivated() {
		return mTable != null;
	}

	/**
	 * Activates immediately, so the first call loads the package from disk and broadcasts
	 * PACKAGE_LOADED.
	 */
	public StoryTable GetTabel() {
		if (HasActivated() == false) {
			Activate(true);
		}

		return mTable;
	}

	public void Activate(boolean immediate) {
		// This guard stops a second Activate from registering another table, but an immediate call
		// still reloads the stories each time.
		if (HasActivated() == false) {
			mTable = new PackageStoryTable(this);
			DbTools.AddTable(mTable, true);
		}

		if (immediate) {
			// Stores the record before loading so the package exists in the table once its stories
			// arrive.
			if (IsRecordInDB() == false) {
				OnAdd();
			}

			new Updator().LoadPackage(mTable, mDir);
			App.Instance().SendBroadcast(Events.PACKAGE_LOADED, GetSelfID());
		}
	}

	@Override
	public boolean OnDelete() {
		if (super.OnDelete() == false) {
			return false;
		}

		FileTools.DeleteFile(GetInfo(PackageTable.SRC_DIR));
		return true;
	}

	public String GetTitle() {
		return GetInfo(PackageTable.NAME);
	}

	/**
	 * Counts stories per status and adds the total under StoryFactory.ALL; two DONE and one FAILED
	 * give {DONE:2, FAILED:1, ALL:3}. ALL is put last, so it replaces any status count stored
	 * under the same key.
	 */
	public HashMap<String, Integer> GetStatusStat() {
		HashMap<String, Integer> stat = new HashMap<String, Integer>();
		ArrayList<BaseTableRecord> stories = GetTabel().GetRecords();

		for (BaseTableRecord record : stories) {
			Story story = (Story) record;

			Integer count = stat.get(story.GetStatus());
			if (count == null) {
				stat.put(story.GetStatus(), 1);
			} else {
				stat.put(story.GetStatus(), count + 1);
			}
		}

		stat.put(StoryFactory.ALL, stories.size());
		return stat;
	}

	public static void FetchInfoFromFile(Bundle bundle, String packageDir) {

		String infoDir = packageDir + File.separator + Settings.INFO_FILE;
		String info;
		try {
			// Info files are read as GB2312; on either exception the bundle keeps only the fields
			// set before this call.
			info = new String(FileTools.BinaryRead(infoDir), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		} catch (NullPointerException e) {
			LogBase.DoLogE(StoryPackage.class, "error file  " + packageDir
					+ File.separator + Settings.INFO_FILE);
			return;
		}

		String[] fileds = ToolKit.FilterString(info, "\r\n");

		for (int i = 0; i < fileds.length; i++) {
			LogBase.DoLogE(StoryPackage.class, "info " + fileds[i]);
			String[] KV = fileds[i].split("=");
			// Only lines with exactly one '=' and text after it are taken: "a=b" is stored, while
			// "a=b=c" (three parts) and "a=" (one part, since split drops the trailing empty
			// string) are logged and skipped.
			if (KV.length == 2) {
				bundle.putString(KV[0], KV[1]);
			} else {
				LogBase.DoLogE(StoryPackage.class, "Failed to parse "
						+ fileds[i]);
			}
		}
	}

	// Re-encodes the package files with the phone identity when one is available
	static String CodeFiles(String packageDir) {
		// The stored key is read using the platform default charset.
		String key = new String(FileTools.BinaryRead(packageDir
				+ File.separator + Settings.KEY_FILE));

		// When a phone identity exists, files are decoded with the stored key and re-encoded with
		// the identity. The returned key is then "hubo", the marker that FileUnit.LoadFile turns
		// back into the identity.
		String code = Helper.GetPhoneIdentify();
		if (code != null) {
			Encoder.DecodeFiles(packageDir, key);
			Encoder.EncodeFiles(packageDir, code);
			key = "hubo";
		}

		return key;
	}

	public static void HandleKey(Bundle bundle, String packageDir) {
		// Stores whichever key CodeFiles returns, so SRC_KEY names the key that now matches the
		// files.
		bundle.putString(PackageTable.SRC_KEY, CodeFiles(packageDir));
	}

	/**
	 * The order matters: info lines are added after the base fields and can replace any of them
	 * that use the same key, and HandleKey runs last, so SRC_KEY always comes from CodeFiles.
	 */
	public static StoryPackage Create(String title, String SRCDir, Bundle bundle) {
		Bundle local = new Bundle();
		String packageDir = bundle.getString(Zip.MAIN_DIR);
		local.putString(RecordsTable.FEILD_KEY, title);
		local.putString(PackageTable.DIR, packageDir);
		// SRC_DIR is the package path and SRCDir joined with no separator added, so the caller
		// must supply it.
		local.putString(PackageTable.SRC_DIR, Settings.GetPackagePath() + SRCDir);
		local.putLong(PackageTable.SRC_SIZE, bundle.getLong(Zip.SRC_ZIP_SIZE));
		local.putString(PackageTable.SRC_FILE, bundle.getString(Zip.SRC_FILE));
		local.putBoolean(PackageTable.ENABLE, true);
		FetchInfoFromFile(local, packageDir);
		HandleKey(local, packageDir);
		return new StoryPackage(local);
	}

	public static final String SORT_DIFFCULTY = "DIFFCULTY";
}
