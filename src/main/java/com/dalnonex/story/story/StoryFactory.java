/*
 * Turns story descriptions into Story objects through an Android Bundle. Text input comes in two
 * shapes: a comma separated index line, whose fields are named by their position in INDEX_ATTRS
 * (Pack), and a list of name=value units (Unpack, used by CreatePreSet with the PRESET source).
 * Both shapes go through ParseUnit, which stores difficulty as an int and prefixes the record key
 * with its source, and then through Create(Bundle). The class also maps type strings to story and
 * action classes, and ranks status strings.
 */
package com.dalnonex.story.story;

import android.os.Bundle;

import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.sys.utils.StringInfo;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.player.Action;
import com.dalnonex.story.player.UnlockAction;

import java.util.HashMap;

import junit.framework.Assert;

public class StoryFactory
{
	final public static int MIN_INFO_LEN = 2;
	final public static String TYPE = "TYPE";
	final public static String STATUS = "STATUS";
	final public static String TITLE = "TITLE";
	final public static String AUTHOR = "AUTHOR";
	
	
	final public static String ALL = "ALL";
	final public static String DONE = "DONE";
	final public static String FAILED = "FAILED";
	
	final public static String PRESET = "APP";
	final public static String FROM = "FROM";
	
	final public static String TEXT = "TEXT";
	final public static String PUZZLE = "PUZZLE";
	
	final public static String UNLOCK = "UNLOCK";
	final public static String LOCKED = "LOCKED";
	final public static String BUY = "BUY";
	final public static String[] STATUS_LIST = {UNLOCK, LOCKED};
	
	
	static String[] STATUS_LEVEL;
	static
	{
		STATUS_LEVEL = new String[]{LOCKED, UNLOCK, FAILED, BUY, DONE};
		
	}
	
	/**
	 * Returns the status's position in STATUS_LEVEL, so a higher number means a later stage:
	 * "FAILED" gives 2, "DONE" gives 4. A null or unknown status gives -1.
	 */
	public static int ToLevel(String status)
	{
		for(int i = 0; i < STATUS_LEVEL.length; i++)
		{
			if(STATUS_LEVEL[i].equals(status))
				return i;
		}
		return -1;
	}
	
	final public static String DETECTIVE = "DETECTIVE";
	final public static String LOGIC = "LOGIC";
	final public static String TINY_LOGIC = "TINY_LOGIC";
	final public static String MATH = "MATH";
	final public static String PROGRAME = "PROGRAME";
	final public static String[] TYPES = {PUZZLE, DETECTIVE, LOGIC, TINY_LOGIC, MATH , PROGRAME};
	final public static String PATH = "PATH";
	
	final public static String FORMAT_TEXT = "TEXT";
	final public static String FORMAT_HTM = "HTM";
	
	// Attribute names, by position, of a comma separated index line
	static String[] INDEX_ATTRS = {RecordsTable.FEILD_KEY, TITLE, STATUS, StoryTable.DIFFCULTY, TYPE, AUTHOR, RecordsTable.KEY_EXTRA_0, RecordsTable.KEY_EXTRA_1,
			RecordsTable.KEY_EXTRA_2, RecordsTable.KEY_EXTRA_3, RecordsTable.KEY_EXTRA_4, RecordsTable.KEY_EXTRA_5, RecordsTable.KEY_EXTRA_6, RecordsTable.KEY_EXTRA_7, RecordsTable.KEY_EXTRA_8,
			RecordsTable.KEY_EXTRA_9};

	static HashMap<String, Class<?>> mStoryClass   = new HashMap<String, Class<?>>();
	static{
		mStoryClass.put(TEXT, Story.class);
		mStoryClass.put(PUZZLE, Puzzle.class);
	}
	/**
	 * Looks the type up in mStoryClass, and falls back to Puzzle for any unregistered type,
	 * including null.
	 */
	public static Class<?> GetRecordClass(String type)
	{
		Class<?> result = mStoryClass.get(type);
		if(result == null)
			result = Puzzle.class;
		return result;
	}
	
	static HashMap<String, Class<?>> mActionClass = new HashMap<String, Class<?>>();
	static{
		mActionClass.put(UNLOCK, UnlockAction.class);
	}
	/**
	 * Unregistered types fall back to the base Action class, so only UNLOCK gets UnlockAction.
	 */
	public static Class<?> GetActionClass(String type)
	{
		Class<?> result = StoryFactory.mActionClass.get(type);
		if(result == null)
			result = Action.class;
		return result;
	}
	
	
	/**
	 * A non-null TYPE entry is the only requirement, and every bundle that has one becomes a
	 * Puzzle, whatever the type's value. A null bundle, or one without a type, is logged and
	 * yields null.
	 */
	static Story Create(Bundle info)
	{
		
		Story result = null;
		if(info != null && info.getString(TYPE) != null)
			result = new Puzzle(info);
		else
			LogBase.DoLog(StoryFactory.class, "failed to get type info");
		
		return result;
	}
	
	public static Story Create(String[] info, String from)
	{
		Bundle bundle = Unpack(info, from);
		return Create(bundle);
	}
	
	/**
	 * Each element must look like name=value. Fewer than MIN_INFO_LEN (2) units, or a null array,
	 * is logged and returns null rather than an empty bundle.
	 */
	static public Bundle Unpack(String[] info, String from)
	{
		Bundle result = null;
		if(info != null && info.length >= MIN_INFO_LEN)
		{
			result = new Bundle();
			for(String unit : info)
			{
				ParseUnit(unit, result, from);
			}
		}
		else
		{
			LogBase.DoLog(StoryFactory.class, "wrong info length = " + (info == null ? "null" : String.valueOf(info.length)));
		}
		return result;
	}
	
	/**
	 * Difficulty is parsed with Integer.valueOf, so a non-numeric value throws
	 * NumberFormatException. The key is rewritten by Story.KEY with the source, which keeps
	 * records from different sources apart. Any other name is copied as a string.
	 */
	static void ParseUnit(String name, String value, Bundle out, String from)
	{
		if(StoryTable.DIFFCULTY.equals(name))
		{
			out.putInt(StoryTable.DIFFCULTY, Integer.valueOf(value));
		}
		else if(RecordsTable.FEILD_KEY.equals(name))
		{
			out.putString(RecordsTable.FEILD_KEY, Story.KEY(from, value));
		}
		else
		{
			out.putString(name, value);
		}
	}
	static void ParseUnit(String unit, Bundle out, String from)
	{
		LogBase.DoLog(StoryFactory.class, unit);
		
		// A value that itself contains '=' keeps only the text up to its next '='. A unit with no
		// '=' fails the assertion.
		String[] unitInfo = unit.split("=");
		Assert.assertTrue(unitInfo.length >= 2);
		
		ParseUnit(unitInfo[0], unitInfo[1], out, from);
	}
	
	/**
	 * Field i is named by INDEX_ATTRS[i]. For example "7,Title,LOCKED,3" gives key Story.KEY(from,
	 * "7"), TITLE "Title", STATUS "LOCKED" and an int difficulty of 3. Lines with fewer than 2
	 * fields, or with as many fields as INDEX_ATTRS has or more, are logged and return null.
	 */
	public static Bundle Pack(String[] info, String from)
	{
		Bundle result = null;
		if(info != null && info.length >= 2 && info.length < INDEX_ATTRS.length)
		{
			result = new Bundle();
			for(int i = 0; i < info.length; i ++)
			{
				ParseUnit(INDEX_ATTRS[i], info[i], result, from);
			}
		}
		else
		{
			LogBase.DoLog(StoryFactory.class, "wrong info length = " + (info == null ? "null" : String.valueOf(info.length)));
		}
		return result;
	}
	
	public static Story Create(String line, String from)
	{
		LogBase.DoLog(StoryFactory.class, line);
		
		// The line carries no TYPE field unless it has at least five fields, and Create returns
		// null for a bundle without one.
		String[] lineInfos = line.split(",");
		Bundle bundle = Pack(lineInfos, from);
		
		return Create(bundle);
	}
	
	public static Story CreatePreSet(String line)
	{
		LogBase.DoLog(StoryFactory.class, line);
		
		StringInfo strInfo = new StringInfo(line);
		// Only the text that GetSub finds between '[' and ']' is used. Its comma separated
		// name=value units are parsed with the PRESET source.
		String[] lineInfos = strInfo.GetSub("[", "]").split(",");
		
		return Create(lineInfos, PRESET);
	}

	
}
