/*
 * Finds and reads the file behind a story's content or answer. The constructor and SetExtra both
 * run JudgeFormat, which tries each candidate extension in order and keeps the first existing file
 * and its paired format. Files come either from app assets (PRESET source) or from disk under
 * mDir. Load pulls decoded text into memory only for text files or when a decode code is set.
 * GetUrl then serves either that text through a temporary file or a direct URL to the original
 * file.
 */
package com.dalnonex.story.story;

import com.android.hubo.sys.tools.FileTools;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.utils.FileCoder;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.App;
import com.dalnonex.story.Helper;
import com.dalnonex.story.Settings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import junit.framework.Assert;

public class FileUnit
{
	
	String mDir;
	String mCode;
	File mTempFile;
	
	String mFormat;//format name of FileUnit，by judge
	
	//file loaded
	String mContent;//content of loaded
	
	
	/**
	 * Flat pairs of extension and format name: even indexes hold extensions, odd indexes the
	 * format for the preceding extension.
	 */
	String[] mFormatInfo;
	String mKey;
		
	String mFileName;//which file be loaded
	
	
	String mFrom;
		


	/**
	 * The format search runs here without a directory, so for non-preset sources the key is tried
	 * as a bare path until SetExtra supplies mDir.
	 */
	public FileUnit(String from,String key,String[] formats)
	{
		mFrom = from;
		mKey = key;
		mFormatInfo = formats;
		JudgeFormat();
	}
	/**
	 * Runs the format search again now that the directory can prefix the key.
	 */
	public void SetExtra(String dir,String code)
	{
		mDir = dir;
		mCode = code;
		JudgeFormat();
	}
	
	public void Load()
	{
		if(IsOk())
		{
			// HTML without a decode code is not read into memory; GetUrl then points straight at
			// the file instead.
			if(StoryFactory.FORMAT_TEXT.equals(mFormat)||mCode!=null)
			{
				mContent = LoadFile(mFrom,mFileName,mCode);
				LogBase.DoLog(FileUnit.class, "size = "+mContent.length());
			}
		}
	}
	String ToUrl(File f)
	{
		String url = null;
		try {
			url = f.toURL().toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * Preset files are addressed as asset URLs; every other source uses a file URL of the resolved
	 * path.
	 */
	String GetCommUrl()
	{
		if(StoryFactory.PRESET.equals(mFrom))
			return ToolKit.GetAssetUrl(mFileName);
		else
			return ToUrl(new File(mFileName));
	}
	public String GetUrl()
	{
		
		String url = null;
		// Loaded text is written to a temporary file in mDir so a URL can still be given for
		// content that had to be decoded first.
		if(mContent!=null)
		{
			String TEMP_FILE_URL = mDir + File.separator+Settings.TEMP_URL_FILE;
			FileTools.AnsiWrite(TEMP_FILE_URL, mContent);
			mTempFile = new File(TEMP_FILE_URL);
			url = ToUrl(mTempFile);
		}
		else
			url = GetCommUrl();
		return url;
	}
	public String GetFormat()
	{
		return mFormat;
	}

	public boolean IsOk() 
	{
		return mFileName!=null;
	}
	public String GetContent()
	{
		Assert.assertTrue(mContent!=null);
		return mContent;
	}
	public void UnLoad()
	{
		mContent = null;
	}
	public String GetFileName()
	{
		return mFileName;
	}
	boolean IsFileExist(String src)
	{
		if(StoryFactory.PRESET.equals(mFrom))
			return FileTools.ExistAsset(App.Instance(),src);
		else 
			return FileTools.IsFileOrDirExist(src);
		
	}
	
	/**
	 * Only non-preset sources with a known directory get the directory prefix; asset names stay
	 * relative.
	 */
	String GetWholeName(String src)
	{
		if(!StoryFactory.PRESET.equals(mFrom) && mDir!=null)
		{
			return mDir+File.separator+src;
		}
		return src;
	}
	protected void JudgeFormat() 
	{
		// With the four-entry arrays of the two subclasses this gives two candidates, and the text
		// extension is tried before the HTML one.
		int count = mFormatInfo.length/2;

		for (int i=0;i<count;i++)
		{			
			String extension = mFormatInfo[2*i];
			String src = mKey+extension;
			src = GetWholeName(src);
			
			if(IsFileExist(src))
			{
				mFileName = src;
						
				mFormat = mFormatInfo[2*i+1];
				LogBase.DoLog(FileUnit.class, mFileName+" "+mFormat);
																		
				break;
			}
		}
	}

	/**
	 * Reads raw bytes from assets or disk, decodes them with the given code, and returns them as
	 * GB2312 text. It returns null when the bytes cannot be read.
	 */
	public static String LoadFile(String from,String path,String code)
	{
		byte[] lines;
		if(StoryFactory.PRESET.equals(from))
			lines = FileTools.LoadAsset(App.Instance(), path);
		else
			lines = FileTools.BinaryRead(path);
		if(lines!=null)
		{
			
			// This one code value is swapped for the phone's identifier before decoding.
			if("hubo".equals(code))
				code = Helper.GetPhoneIdentify();
			lines = FileCoder.GetDecodeContent(lines, code);
			try {
				return new String(lines,"gb2312");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return null;
	}
	public static class FileAnswerUnit extends FileUnit
	{
		public FileAnswerUnit(String src,String key)
		{
			super(src,key,new String[]{Settings.ANSWER_EXT,StoryFactory.FORMAT_TEXT,".answer.htm",StoryFactory.FORMAT_HTM});
		}
	}
	public static class FileContentUnit extends FileUnit
	{
		public FileContentUnit(String src,String key)
		{
			super(src,key,new String[]{Settings.CONTENT_EXT,StoryFactory.FORMAT_TEXT,Settings.HTML_EXT,StoryFactory.FORMAT_HTM});
		}
	}
	
}
