/*
 * A date that is either concrete (year, month and day, with text held as zero-padded "yyyy/MM/dd")
 * or a keyword such as "1st_MONTH". A keyword is resolved against the current date on every
 * GetTime call. The string constructor parses 8- or 10-character dates; a failed parse leaves mSrc
 * null, so IsValid is false. Units compare by their GetTime strings. AskTime opens a
 * DatePickerDialog that writes the picked date back and calls the ExtraHandleOnDateSet hook.
 */
package com.android.hubo.sys.tools;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.android.hubo.tools.LogBase;

import java.util.Calendar;

public class TimeUnit implements Comparable<TimeUnit> {

	public static final String TIME_FORMAT = "%04d/%02d/%02d";

	public static final String TIME_TODAY = "today";
	public static final String TIME_TOMMOROW = "tommorow";
	public static final String TIME_DAY_AFTER = "day_after";

	// 1st_XX 表示 xx的第一天
	// last_XX 表示 xx的last天
	public static final String TIME_1st_WEEK = "1st_WEEK";
	public static final String TIME_1st_MONTH = "1st_MONTH";
	public static final String TIME_1st_YEAR = "1st_YEAR";
	
	public static final String TIME_last_WEEK = "last_WEEK";
	public static final String TIME_last_MONTH = "last_MONTH";
	public static final String TIME_last_YEAR = "last_YEAR";
	
	public static final String TIME_BEGIN = "time_begin";

	/**
	 * "20200105" has its month at 4 and day at 6, while "2020-01-05" has its month at 5 and day at
	 * 8. The year is always the first four characters.
	 */
	public static final int DAY_START_OFFSET = 6;
	public static final int DAY_START_OFFSET_1 = 8;
	public static final int MONTH_START_OFFSET = 4;
	public static final int MONTH_START_OFFSET_1 = 5;
	public static final int YEAR_START_OFFSET = 0;

	public TimeUnit(int y, int m, int d) {
		mYear = y;
		mMonth = m;
		mDay = d;
		mIsTimeFormat = true;
		UpdateSrc();
	}

	/**
	 * Accepts only digits, '-' (0x2d) and '/' (0x2f), without checking the length. "2020/01/05"
	 * gives true, "today" gives false, and null or empty gives false.
	 */
	public static boolean IsTimeFormat(String src) {

		boolean ret = false;
		do {
			if (src == null || src.length() == 0)
				break;
			for (byte value : src.getBytes())
				if (((value < 48) || (value > 57)) && (value != 0x2d)
						&& (value != 0x2f))
					return ret;
			ret = true;
		} while (false);
		return ret;
	}

	public TimeUnit(String src, boolean isTimeFormat) {
		mIsTimeFormat = isTimeFormat;
		// In keyword mode src is kept as the keyword, and the date fields stay 0.
		mSrc = src;
		if (isTimeFormat)
			try {
				InitForTimeFormat();
			} catch (Exception e) {
				mSrc = null;
			}
	}

	/**
	 * Because of the capital E, this is a separate method from Object.equals. It compares only the
	 * fields, so two keyword units (0/0/0) count as equal.
	 */
	public boolean Equals(Object o) {
		boolean ret = false;
		do {
			if (!(o instanceof TimeUnit))
				break;

			TimeUnit other = (TimeUnit) o;
			if (mYear == other.mYear && mMonth == other.mMonth
					&& mDay == other.mDay) {
				ret = true;
			}
		} while (false);
		return ret;
	}

	public String GetYearMonth() {
		// Example: 2020 and 3 give "2020-03".
		return String.format("%4d-%02d", mYear, mMonth);
	}

	void InitForTimeFormat() throws Exception {

		// The length check and any NumberFormatException from Integer.valueOf are caught in the
		// constructor.
		if (!(mSrc.length() == 8 || mSrc.length() == 10)) {
			throw (new Exception("wrong length"));
		}

		int monthStart = MONTH_START_OFFSET;
		int dayStart = DAY_START_OFFSET;
		if (mSrc.length() == 10) {
			monthStart = MONTH_START_OFFSET_1;
			dayStart = DAY_START_OFFSET_1;
		}

		mYear = Integer.valueOf(mSrc.substring(0, 4));
		mMonth = Integer.valueOf(mSrc.substring(monthStart, monthStart + 2));
		mDay = Integer.valueOf(mSrc.substring(dayStart, dayStart + 2));
		// Normalises to slash form: "2020-01-05" becomes mSrc "2020/01/05".
		UpdateSrc();
	}

	public long ToMs() {
		// Fields are space-padded here: 2020, 1, 5 gives "2020- 1- 5 00:00:00".
		return ToolKit.Str2Ms(
				String.format("%4d-%2d-%2d 00:00:00", mYear, mMonth, mDay),
				null, true);
	}

	public TimeUnit AfterDays(int n) {
		// The 24L keeps the math in long; n = 2 adds 172800000 ms.
		long now = ToMs() + n * 24L * 3600L * 1000L;
		LogBase.DoLogI(TimeUnit.class, "src = " + ToMs() + " now = " + now);
		return new TimeUnit(ToolKit.GetDateStr(now), true);
	}

	public TimeUnit MonthFirst() {
		return new TimeUnit(mYear, mMonth, 1);
	}

	static public final int[] EndDayOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	int GetEndDayOfMonth(int y, int m) {
		// m must be 1 to 12, or the array index fails. The leap rule is divisible by 4 and by 400
		// or not by 100: 2000 gives 29, 1900 gives 28 and 2024 gives 29.
		int ret = EndDayOfMonth[m - 1];
		if (m == 2
				&& ((y % 4 == 0) && (y % 400 == 0 || (y % 100 != 0)))) {
			ret = 29;
		}
		return ret;
	}

	public TimeUnit MonthEnd() {
		return new TimeUnit(mYear, mMonth, GetEndDayOfMonth(mYear, mMonth));
	}

	public TimeUnit() {
		// Today's date, parsed like any other date string.
		this(ToolKit.GetDateNowStr(), true);
	}

	public boolean IsValid() {
		return mSrc != null;
	}

	void UpdateSrc() {
		if (mIsTimeFormat) {
			mSrc = String.format(TIME_FORMAT, mYear, mMonth, mDay);
		}
	}

	/**
	 * Resolved at call time against today. Unknown keywords, including "today", fall through to
	 * today. last_MONTH takes the current month's real length from Calendar.
	 */
	String GetTimeByMode() {

		TimeUnit now = new TimeUnit();
		int y = now.mYear;
		int m = now.mMonth;
	
		if (mSrc.equals(TIME_1st_YEAR))
			return new TimeUnit(y, 1, 1).GetTime();
		else if (mSrc.equals(TIME_last_YEAR))
			return new TimeUnit(y, 12, 31).GetTime();
		else if (mSrc.equals(TIME_1st_MONTH))
			return new TimeUnit(y, m, 1).GetTime();
		else if (mSrc.equals(TIME_last_MONTH))
			return new TimeUnit(y, m, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)).GetTime();
		else if (mSrc.equals(TIME_BEGIN))
			return new TimeUnit(1900, 1, 1).GetTime();
		else if (mSrc.equals(TIME_TOMMOROW))
			return now.AfterDays(1).GetTime();
		else if (mSrc.equals(TIME_DAY_AFTER))
			return now.AfterDays(2).GetTime();
		
		return now.GetTime();
	}

	public String GetTime() {
		if (mIsTimeFormat) {
			return mSrc;
		}
		return GetTimeByMode();
	}

	public String GetSrc() {
		return mSrc;
	}

	/**
	 * Example: 2020, 1, 5 gives 20200105.
	 */
	long Combine() {
		return (mYear * 10000L + mMonth * 100 + mDay);
	}

	@Override
	public int compareTo(TimeUnit other) {
		// Keyword units are resolved on each call, so their order can change as the current date
		// moves.
		return GetTime().compareTo(other.GetTime());
	}

	public int mYear = 0;
	public int mMonth = 0;
	public int mDay = 0;
	public boolean mIsTimeFormat;
	String mSrc;
	protected void ExtraHandleOnDateSet() {
		
	}

	DatePickerDialog.OnDateSetListener CreateListener() {
		return new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear = year;
				// DatePicker months are 0-based, hence +1 here and -1 in AskTime.
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				// Only concrete units get new text; a keyword unit changes its fields but keeps
				// its keyword.
				UpdateSrc();
				ExtraHandleOnDateSet();
			}
		};
	}

	/**
	 * src is changed in place when the user sets a date, and the dialog opens at src's current
	 * fields.
	 */
	public static void AskTime(Context context, TimeUnit src) {

		DatePickerDialog dialog = new DatePickerDialog(context,
				src.CreateListener(), src.mYear, src.mMonth - 1, src.mDay);
		dialog.show();
	}
}
