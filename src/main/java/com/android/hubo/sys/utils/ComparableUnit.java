/*
 * Wraps a source object with a score for ranking matches against a StringInfo. The base score
 * mSrcRate comes from the constructor; CreateFrom gives earlier array items higher bases.
 * StringMatch adds the StringInfo match rate and counts a match when the sum reaches HASSOME.
 * compareTo sorts by descending mRate.
 */
package com.android.hubo.sys.utils;

public class ComparableUnit implements Comparable<ComparableUnit> {
	public Object mSrc;
	int mRate = 0;
	StringInfo mStr;
	
	public final static int FILTER_THRESHOLD = 200;
	public final static int HASSOME = 200;
	public final static int SAME_SOUND = 1000 * 3;
	public final static int START_WITH = 1000 * 10;
	public final static int ALL_HAVE = 1000 * 5;

	int mSrcRate;
	
	public ComparableUnit(Object src, int rate) {
		mSrc = src;
		mSrcRate = rate;
	}
	
	@Override
	public int compareTo(ComparableUnit another) {
		// Gives descending order: with rates 500 and 300, the unit at 500 sorts first.
		return another.mRate - mRate;
	}

	/**
	 * A unit with no text returns false and leaves mRate unchanged.
	 */
	public boolean StringMatch(StringInfo info) {	
		if (!SelfCheck()) {
			return false;
		}
		
		mRate = GetInfo().GetMatchRate(info) + mSrcRate;
		
		return mRate >= HASSOME;
	}

	public int GetSrcRate() {
		return mSrcRate;
	}
	
	public StringInfo GetInfo() {
		if (mStr == null) {
			mStr = new StringInfo(ToString());
		}
		
		return mStr;
	}
	
	public String GetString() {
		return GetInfo().mSrc;
	}
	
	/**
	 * Only String sources yield text; for other types subclasses must override this, or SelfCheck
	 * fails.
	 */
	protected String ToString() {
		return mSrc instanceof String ? (String) mSrc : null;
	}
	
	protected boolean SelfCheck() {
		return GetString() != null;
	}
	
	public static ComparableUnit[] CreateFrom(Object[] src) {
		if (src == null) {
			return null;
		}
		
		final int len = src.length;
		ComparableUnit[] result = new ComparableUnit[len];
		
		for (int n = 0; n < len; ++n) {
			// For three items the bases are 3, 2 and 1, so earlier items win ties in match rate.
			ComparableUnit unit = new ComparableUnit(src[n], len - n);
			result[n] = unit;
		}
		
		return result;
	}
}
