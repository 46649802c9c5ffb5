/*
 * Scores how well another string matches this one, comparing both characters and the pinyin lists
 * from PinYinTools, indexed per character. GetMatchRate parses both strings once. It returns
 * START_WITH for a prefix match and otherwise a containment score between HASSOME and ALL_HAVE, or
 * 0 when nothing matches or parsing fails. GetSub extracts the text between two markers.
 */
package com.android.hubo.sys.utils;

import com.android.hubo.sys.tools.PinYinTools;

import java.util.ArrayList;

public class StringInfo {
	public StringInfo(String src) {
		mSrc = src;
	}

	public StringInfo(byte[] content) {
		mSrc = new String(content);
	}	
	
	// "ssid":"
	// ",
	public String GetSub(String start, String end) {
		int s = mSrc.indexOf(start) + start.length();
		int e = mSrc.indexOf(end, s);
		// When start is absent, indexOf gives -1, so s is start.length() - 1 and the result is
		// null; an absent end also gives null.
		return s < start.length() || e == -1 ? null : mSrc.substring(s, e);
	}

	String mSrc;
	char[] mCharSrc;
	ArrayList<String[]> mPinYin;

	public static final int START_WITH = 10000;
	public static final int ALL_HAVE = 8000;
	public static final int SAME_SOUND = 3000;
	public static final int HASSOME = 200;

	public static final int FILTER_THRESHOLD = HASSOME;

	boolean mOk = false; 

	boolean Parse() {
		if (!mOk) {
			if (mSrc == null) {
				return false;
			}
			mCharSrc = new char[mSrc.length()];
			mSrc.getChars(0, mSrc.length(), mCharSrc, 0);
			mPinYin = PinYinTools.ToPinYin(mSrc);
			mOk = mSrc != null && mCharSrc != null && mPinYin != null;
		}
		return mOk;
	}

	public int GetMatchRate(StringInfo t) {
		if(Parse() && t.Parse()){
			if(IsStartWith(t.mSrc, t.mPinYin)){
				return START_WITH;
			}
			
			return GetContainRate(t.mCharSrc, t.mPinYin);
		}
		return 0;
	}

	/**
	 * Also true when every pinyin of the target matches this string's pinyin at the same position,
	 * so the target's readings form a prefix of this string's.
	 */
	boolean IsStartWith(String target, ArrayList<String[]> tPinYin) {
		if (mSrc.startsWith(target)) {
			return true;
		}

		int tLen = tPinYin.size();
		int sLen = mPinYin.size();
		for (int i = 0; i < tLen; i++) {
			if (i >= sLen) {
				return false;
			}

			String[] t = tPinYin.get(i);
			String[] s = mPinYin.get(i);
			if (IsSame(s, t)) {
				continue;
			}
			return false;
		}

		return true;
	}

	int GetContainRate(char[] tChars, ArrayList<String[]> tPinYin) {
		int hasCharCount = 0;
		for (int i = 0; i < tChars.length; i++) {
			if(Contain(tChars[i], tPinYin.get(i))){
				hasCharCount ++;
			}
		}
		// Example: finding 2 of 4 target characters gives 200 + 7800 * 2 / 4 = 4100.
		return hasCharCount == 0? 0 :  HASSOME +  (ALL_HAVE - HASSOME) * hasCharCount / tChars.length;
		
	}

	boolean Contain(char value, String[] pinyin) {
		if (mSrc.contains(String.valueOf(value))) {
			return true;
		}

		int sLen = mPinYin.size();
		for (int i = 0; i < sLen; i++) {
			if (IsSame(mPinYin.get(i), pinyin)) {
				return true;
			}
		}

		return false;
	}

	// 只有短的一个需要全包含在长的里，存在一个即认为成功
	boolean IsSame(String[] src, String[] des) {
		for (int i = 0; i < des.length; i++) {
			for(int j = 0; j < src.length; j++){
				String srcString = src[j].toUpperCase();
				String desString = des[i].toUpperCase();	
						
				if(desString.length() == 1){
					if(srcString.startsWith(desString)){
						return true;
					}
				}else if (srcString.equals(desString)) {
					return true;
				}
			}
		}
		
		return false;
	}
}
