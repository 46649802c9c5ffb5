/*
 * Turns a story archive into an encoded copy, running as a ThreadUnit job. TheadRun unzips the
 * archive at Path into a temporary source directory. It then encodes every file whose name ends in
 * a listed extension, using a time-based code, writes that code into a key file in the unpacked
 * main directory, and zips the whole tree to a fixed output path. OnThreadOver deletes the
 * temporary directory and broadcasts ENCODE_OVER. The recursive EncodeFiles and DecodeFiles are
 * static so StoryPackage can re-key installed packages with them.
 */
package com.dalnonex.story.packages;

import android.os.Bundle;

import com.android.hubo.sys.tools.FileTools;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.utils.FileCoder;
import com.android.hubo.sys.utils.ThreadUnit;
import com.android.hubo.sys.utils.Zip;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.App;
import com.dalnonex.story.Events;
import com.dalnonex.story.Settings;

import java.io.File;

public class Encoder implements ThreadUnit.ThreadImpl {

	static final String[] ExtShouldEncode = { Settings.CONTENT_EXT, Settings.QUESTION_EXT,
			Settings.ANSWER_EXT, ".answer.htm", Settings.HTML_EXT };

	String Path;
	String TempSrc;
	String CODE;

	public Encoder(String path) {
		this.Path = path;
		TempSrc = Settings.GetTempSrcPath();
		// The current time as a decimal string is the FileCoder key, so decoding needs exactly
		// this string, which is why it is also saved in the key file.
		CODE = Long.toString(ToolKit.GetTimeNow());
	}

	@Override
	public void OnThreadOver() {
		ToolKit.ShowHint(App.Instance(), "Zip over");

		FileTools.DeleteFile(TempSrc);
		App.Instance().SendBroadcast(Events.ENCODE_OVER, null);
	}

	@Override
	public void TheadRun() {

		// Clears the temporary directory and creates it again before unzipping.
		InitDir(TempSrc, true);
		Bundle bundle = Zip.Unzip(Path, TempSrc);
		if (bundle != null) {
			String mainDir = bundle.getString(Zip.MAIN_DIR);
			if (mainDir != null) {
				EncodeFiles(TempSrc, CODE);
				// Written after EncodeFiles, so the key sits in plain form beside the encoded
				// files; StoryPackage.CodeFiles later reads it back as the decode key.
				FileTools.Write(mainDir + File.separator + Settings.KEY_FILE, CODE);

				String desFileName = GetDesFileName();
				// Removes any earlier output so DoZip starts from an empty target.
				new File(desFileName).delete();
				Zip.DoZip(TempSrc, desFileName, false);
			}
		}
	}

	String GetDesFileName() {
		return "/sdcard/ILoveStory/out.zip";
	}

	/**
	 * With build false this only deletes.
	 */
	void InitDir(String dirName, boolean build) {
		File dir = new File(dirName);
		dir.delete();
		if (build) {
			dir.mkdirs();
		}
	}

	public static void DecodeFiles(String fileName, String code) {

		LogBase.DoLog(Encoder.class, "DecodeFiles path = " + fileName);
		File file = new File(fileName);

		// A failed decode is only logged and the walk goes on with the remaining files.
		if (file.isFile() && ShouldBeEncoded(fileName)) {
			if (FileCoder.Decode(fileName, code) == false) {
				LogBase.DoLogE(Encoder.class, "Failed to Decode " + fileName);
			}
		} else if (file.isDirectory()) {
			for (String child : file.list()) {
				DecodeFiles(fileName + File.separator + child, code);
			}
		}
	}

	public static void EncodeFiles(String fileName, String code) {

		LogBase.DoLog(Encoder.class, "EncodeFiles path = " + fileName);
		File file = new File(fileName);

		if (file.isFile() && ShouldBeEncoded(fileName)) {
			if (FileCoder.Encode(fileName, code) == false) {
				LogBase.DoLogE(Encoder.class, "Failed to encode " + fileName);
			}
		} else if (file.isDirectory()) {
			for (String child : file.list()) {
				EncodeFiles(fileName + File.separator + child, code);
			}
		}
	}

	/**
	 * Pure suffix match: "a.answer.htm" and "a.htm" both qualify if listed; the first matching
	 * extension ends the loop.
	 */
	static boolean ShouldBeEncoded(String path) {
		boolean should = false;
		for (String ext : ExtShouldEncode) {
			if (path.endsWith(ext)) {
				should = true;
				break;
			}
		}
		return should;
	}
}
