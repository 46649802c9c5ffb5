/*
 * Static helpers used across the app. They convert between epoch milliseconds and date strings,
 * split and join strings and int arrays, parse delimited key/value text into maps, format
 * percentages, read the clipboard and external storage state, and show toasts. No method keeps
 * state; each date helper builds a new SimpleDateFormat in the default locale and time zone. The
 * String overloads of ShowHint go through ShowToast, which moves the toast onto the main looper
 * when called from another thread.
 */
package com.android.hubo.sys.tools;

import android.content.Context;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.hubo.tools.LogBase;

import java.sql.Date;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class ToolKit {
	public static final String AssetUrlPrefix = "file:///android_asset/"; 

	public static String GetAssetUrl (String name)
	{
		return ToolKit.AssetUrlPrefix + name;
	}
	/**
	 * For four-digit years the first ten characters are always the yyyy/MM/dd part, which
	 * GetDateStr and GetDateNowStr cut out.
	 */
	public static String Ms2Str(long ms)
	{
		Date curDate = new Date(ms);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
		return formatter.format(curDate);
	}
	/**
	 * A null or empty formatstr falls back to the default pattern, and the text is read in the
	 * device's default time zone. toChinaTime adds a fixed 28,800,000 ms (8 hours). A parse
	 * failure returns 0 instead of throwing.
	 */
	static public long Str2Ms(String UtcStr, String formatstr, boolean toChinaTime)
	{
		String s = "yyyy-MM-dd HH:mm:ss";
		if (formatstr != null && !formatstr.equals(""))
			s = formatstr;
		
		SimpleDateFormat formatter = new SimpleDateFormat(s);
		
		java.util.Date curDate;
		GregorianCalendar cal = new GregorianCalendar();
		long l;
		try {
			curDate = formatter.parse(UtcStr);
			
			cal.setTime(curDate);
			if (toChinaTime)
				l = cal.getTimeInMillis() + 3600 * 8 * 1000; 		
			else
				l = cal.getTimeInMillis();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			l = 0;
		}
		
		return l;
	}
	/**
	 * Hours are not wrapped at 24: 3,725,000 ms gives 3725 s and "01:02:05", and 90,000,000 ms
	 * gives "25:00:00".
	 */
	static public String Ms2HHmmss(long ms)
	{
		long insecs = ms / 1000;
		long secs = insecs % 60;
		long mins = (insecs / 60) % 60;
		long hours = insecs / 3600;
		
		return String.format("%02d:%02d:%02d", hours, mins, secs);
	}
	static public String GetTimeNowStr()
	{
		return Ms2Str(GetTimeNow());
	}
	/**
	 * Drops the slashes from the date part, giving an eight-digit yyyyMMdd string.
	 */
	static public String GetDateNowStr()
	{
		String s = GetTimeNowStr();
		String s1 = s.substring(0, 10);
		return s1.replace("/", "");
	}
	static public String GetDateStr(long ms)
	{
		String s = Ms2Str(ms);
		String s1 = s.substring(0, 10);
		return s1.replace("/", "");
	}
	static public long GetTimeNow()
	{
		return System.currentTimeMillis();
	}
	/**
	 * Every line, the last included, is followed by filterTag, so ["a","b"] with ';' gives "a;b;".
	 */
	static public String Combine(String[] lines, char filterTag)
	{
		StringBuilder result = new StringBuilder();
		for (String line: lines)
			result.append(line + filterTag);
		return result.toString();
	}
	static public String Combine(ArrayList<String> lines, char filterTag)
	{
		StringBuilder result = new StringBuilder();
		for (String line: lines)
			result.append(line + filterTag);
		return result.toString();
	}
	/**
	 * Splits on the literal tag, not a regex. Consecutive tags give empty entries, but a trailing
	 * empty piece is dropped: "a;;b;" with ";" gives "a", "", "b".
	 */
	static public String[] FilterString(String src, String filterTag)
	{
		ArrayList<String> temp = new ArrayList<String>();
		String current = new String(src);
		int nextIndex = current.indexOf(filterTag);
		while (nextIndex != -1)
		{
			temp.add(current.substring(0, nextIndex));
			current = current.substring(filterTag.length() + nextIndex);
			
			nextIndex = current.indexOf(filterTag);
		}
		
		// Only a non-empty remainder is kept, so an empty src gives an empty array.
		if (current != null && current.length() > 0)
			temp.add(current);

		String[] result = new String[temp.size()];
		
		temp.toArray(result);
		return result;
	}
	static public void ShowHint(Context context, int id)
	{
		Toast.makeText(context, context.getText(id), Toast.LENGTH_SHORT).show();
	}
	static public void ShowHint(Context context, String msg)
	{
		ShowToast(context, msg, Toast.LENGTH_SHORT);
	}
	/**
	 * Logs the text before showing it; last_time is passed to Toast as its duration.
	 */
	static public void ShowHint(Context context, String text, int last_time)
	{
		LogBase.DoLog(ToolKit.class, text);
		ShowToast(context, text, last_time);
	}
	/**
	 * A toast can only be made on a thread with a looper, so other threads hand it to the main one.
	 */
	static void ShowToast(final Context context, final String text, final int last_time)
	{
		Runnable show = new Runnable()
		{
			public void run()
			{
				Toast.makeText(context, text, last_time).show();
			}
		};
		// On the main thread the toast shows at once; otherwise it is posted and appears later.
		if (Looper.myLooper() == Looper.getMainLooper())
			show.run();
		else
			new Handler(Looper.getMainLooper()).post(show);
	}
	/**
	 * Signs are ignored, so -1 of 4 gives 25, and a zero mother gives 0 instead of dividing.
	 */
	static public float GetPercent(float son, float mother)
	{
		if (mother != 0)
			return Math.abs(son) / Math.abs(mother) * 100;
		else
			return 0;
	}
	/**
	 * Treats src as a percentage and truncates it to two decimals without rounding. 2.5 gives 250,
	 * so "2.50%"; 0.0625 gives 6, so the ".0" branch yields "0.06%".
	 */
	static public String GetValueString(float src)
	{
		int value = (int) (src * 100);
		int integer = value / 100;
		int floatPos = value % 100;
		
		String s;
		if (floatPos > 9)
			s = ".";
		else
			s = ".0";
		
		return Integer.toString(integer) + s + floatPos + "%";
	}
	/**
	 * The result holds first's elements followed by second's.
	 */
	static public String[] Combine(String[] first, String[] second)
	{
		String[] result = new String[first.length + second.length];
		
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		
		return result;
		
	}
	/**
	 * The separator goes only between items, so an empty array gives "".
	 */
	static public String JoinString(String []items, String split)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < items.length; i++)
		{
			result.append(items[i]);
			
			if (i != items.length - 1)
				result.append(split);
		}
		return result.toString();
	}
	/**
	 * Same joining as JoinString for ints; a null array returns null.
	 */
	static public String JoinIntArray(int[]src, String splitSymbol)
	{
		if (src != null)
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < src.length; i++)
			{
				sb.append(src[i]);
				if (i != src.length - 1)
					sb.append(splitSymbol);
			}
			return sb.toString();
		}
		
		return null;
	}
	/**
	 * Both separators are regular expressions, as String.split uses them. An entry must split into
	 * exactly two parts or it is logged and skipped, so "c=" with "=" is skipped because split
	 * drops the trailing empty part. A later duplicate key overwrites an earlier one, and a null
	 * src gives an empty map.
	 */
	static public HashMap<String, String> ParseInfo(String src, String splitSymbol, String key_value_split)
	{
		
    	HashMap<String, String> result = new HashMap<String, String>();
    	if (src != null)
    	{
    		String[] infos = src.split(splitSymbol);
    		for (String info: infos)
    		{
    			String[] keyValue = info.split(key_value_split);
    			if (keyValue.length != 2)
    			{
    				LogBase.DoLogE(ToolKit.class, "Failed to parse value " + info + " split = " + key_value_split);
    				continue;
    			}
    			result.put(keyValue[0], keyValue[1]);
    			LogBase.DoLog(ToolKit.class, keyValue[0] + " = " + keyValue[1]);
    		}
    	}
    	
    	return result;
	}
	/**
	 * Each piece goes through Integer.valueOf, so an empty or non-numeric piece throws
	 * NumberFormatException to the caller; a null src returns null.
	 */
	static public int[] ParseIntArray(String src, String splitSymbol)
	{
		
    	int[] info = null;
		if (src != null)
    	{
    		String[] strInfo = src.split(splitSymbol);
    		if (strInfo != null && strInfo.length != 0)
    		{
    			info = new int[strInfo.length];

    			for (int i = 0; i < strInfo.length; i++)
    				info[i] = Integer.valueOf(strInfo[i]);
    		}
    	}
    	return info;
	}
	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount counts as not ready; IsSdcardOk makes the
	 * same check.
	 */
	public static boolean IsSdCardReady()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	} 
	/**
	 * Uses the legacy text ClipboardManager and returns null when the service or the clip text is
	 * missing.
	 */
	public static String GetClipBoardData(Context context)
	{
       ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
       if (clipboard == null)
    	   return null;

       CharSequence content = clipboard.getText(); 
       
       String s = null;
       // A null clip stays null; any other CharSequence gives its text.
       if (content instanceof SpannableString)
           s = ((SpannableString)content).toString();
       else
			try {
				s = content == null ? null : content.toString();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}

       return s;

	}
	
	public static boolean IsSdcardOk(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String GetSdcardPath(){
		return Environment.getExternalStorageDirectory().getPath();
	}
	/**
	 * Orders strings by Locale.CHINA collation and reduces the result to -1, 0 or 1. A collator is
	 * fetched on each compare.
	 */
	public static class ChineseCharComp implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			Collator cllator = Collator.getInstance( Locale.CHINA );
			if(cllator.compare(o1, o2)<0){
				//o1在o2前面
				return -1;
			}else if(cllator.compare(o1, o2)>0){
				return 1;
			}else
				return 0;//相等
		}
	}

}
