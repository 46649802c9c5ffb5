/*
 * Holds the file name, length and time of a recording, read from a recorder result Bundle into
 * public fields, and builds Bundles for new recordings. A new file path is the app's audio
 * directory followed by the current time as a number, after the directory is prepared. Pack turns
 * a three-string array into the same keys that RecordActivity returns.
 */
package com.android.hubo.sys.recorder;

import android.os.Bundle;

import com.android.hubo.sys.adapt.AppAdapt;
import com.android.hubo.sys.tools.FileTools;
import com.android.hubo.sys.tools.ToolKit;

public class AudioTools
{
	public String FileName;
	public int LastTime;
	public String TimeInfo;
	Bundle mInfo;

	// --------------------------------------------------------------
	public AudioTools(Bundle info)
	{
		// With a null info the fields stay null and 0, so IsValid returns false.
		if (info != null)
		{
			mInfo = info;
			FileName = mInfo.getString(Recorder.FILENAME);
			LastTime = mInfo.getInt(Recorder.FILE_LEN);
			TimeInfo = mInfo.getString(Recorder.FILE_TIME);
		}
	}

	public boolean IsValid()
	{
		// A length of 0 also counts as invalid, so an empty recording is rejected.
		return FileName != null && LastTime != 0 && TimeInfo != null;
	};

	public static String GetAudioFullNameForNew()
	{
		String BasePath = AppAdapt.Instance().GetAudioDir();
		if (BasePath == null)
		{
			return null;
		}
		else
		{
			FileTools.AuthFileOrDir(BasePath);
			FileTools.MakeDir(BasePath);
			// No separator is added, so the directory must end with one. A directory /a/ and a
			// time of 1700 give /a/1700.
			return BasePath + Long.toString(ToolKit.GetTimeNow());
		}

	};

	// --------------------------------------------------------------
	public static Bundle NewAudio()
	{
		Bundle base = new Bundle();
		base.putBoolean(Recorder.RECORD_MODE, true);
		// The file name is null when the app has no audio directory.
		base.putString(Recorder.FILENAME, GetAudioFullNameForNew());
		return base;
	};
	public static Bundle Pack(String[] source)
	{
		Bundle info = new Bundle();
		info.putString(Recorder.FILENAME, source[0]);
		// The array needs at least three entries, and source[1] must be numeric or Integer.valueOf
		// throws NumberFormatException.
		info.putInt(Recorder.FILE_LEN, Integer.valueOf(source[1]));
		info.putString(Recorder.FILE_TIME, source[2]);
		return info;
	};
};
