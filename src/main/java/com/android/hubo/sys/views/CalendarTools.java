package com.android.hubo.sys.views;

import android.os.Bundle;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lazy singleton. Returned calendars are its own fields; GetTemp and GetMinDateInThisWeek return
 * the shared scratch object that the next call overwrites.
 */
public class CalendarTools
{
	public static class CalendarDateInfo
	{
		/** Need init before use. */
		int DayOfWeek;
		/** Need init before use. */
		int Week;
	}

	/**
	 * Tools which support for calendar:
	 * <ul>
	 * <li>Weeks amount by setting</li>
	 * <li>Week and DayOfWeek calculate by setting</li>
	 * <li>Support to get days closest to today.</li>
	 * <li>First day of month</li>
	 * <li>First day of week</li>
	 * <li>Min/Max Date</li>
	 * </ul>
	 */

	/**
	 * The default min date.
	 */
	private static final String DEFAULT_MIN_DATE = "01/01/1900";
	/**
	 * The default max date.
	 */
	private static final String DEFAULT_MAX_DATE = "01/01/2100";

	/**
	 * The date format.
	 */
	private static final String DATE_FORMAT = "MM/dd/yyyy";

	public static final int DAYS_PER_WEEK = 7;

	/**
	 * Milliseconds in one day.
	 */
	public static final long MILLIS_IN_DAY = 86400000L;

	/**
	 * Milliseconds in one week.
	 */
	public static final long MILLIS_IN_WEEK = MILLIS_IN_DAY * 7;

	/**
	 * For Chinese style, the week starts from Monday. For American style, the
	 * week starts from Sunday. For Arabic style, the week starts from Saturday.
	 * M = 2, Su = 1, Sa = 7.
	 */
	static int mFirstDayOfWeek = Calendar.SUNDAY;

	/**
	 * <p>
	 * Support min date and max date.
	 * </p>
	 * 
	 * <pre>
	 * Warning: StartDate must before EndDate.
	 * </pre>
	 */
	public final static String MIN_DATE = "MIN_DATE";

	/**
	 * Same with minDate. Default is 2100/1/1.
	 * 
	 * <pre>
	 * Warning: StartDate must before EndDate.
	 * </pre>
	 */
	public final static String MAX_DATE = "MAX_DATE";

	/**
	 * The current locale.
	 */
	private Locale mCurrentLocale;

	/**
	 * The calendar for holding the current date.
	 */
	private Calendar mCalendar;

	/**
	 * Scratch calendar for temporary calculations.
	 */
	private Calendar mTempDate;

	/**
	 * The calendar for holding the minimal date.
	 */
	Calendar mMinDate;

	/**
	 * The calendar for holding the maximal date.
	 */
	private Calendar mMaxDate;

	/**
	 * Parser for the default date strings.
	 */private final DateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT);

	/**
	 * The calendar for holding the first day of the current month.
	 */
	private Calendar mFirstDayOfMonth;
	private CalendarTools()
	{
	}
	static CalendarTools mInstance;
	public static CalendarTools Instance()
	{
		if (mInstance == null)
		{
			mInstance = new CalendarTools();
		}
		return mInstance;
	}

	public void SetOption(Bundle config)
	{
		Init(config);
	}

	/**
	 * Week is the zero-based row since the min date's week, and DayOfWeek is 1 (Sunday) to 7
	 * (Saturday).
	 */
	public CalendarDateInfo Create(long timeInMillis)
	{
		AssureInited();
		mTempDate.setTimeInMillis(timeInMillis);
		CalendarDateInfo info = new CalendarDateInfo();
		info.Week = GetWeeksSinceMinDate(mTempDate);
		info.DayOfWeek = mTempDate.get(Calendar.DAY_OF_WEEK);
		return info;
	}

	/**
	 * Needs a prior init, since mTempDate is created there. Resets to epoch 0.
	 */
	public Calendar GetTemp()
	{
		mTempDate.setTimeInMillis(0);
		return mTempDate;
	}

	/**
	 * Inclusive at both ends. A null date gives false.
	 */
	public boolean IsDayInRange(Calendar date)
	{
		return date != null && (!mMaxDate.before(date) && !date
			.before(mMinDate));
	}

	/**
	 * True only when the new time falls on a different day inside the range. A new time on the
	 * same day leaves mCalendar untouched.
	 */
	public boolean SetDate(long timeInMillis)
	{
		boolean changed = false;
		AssureInited();
		mTempDate.setTimeInMillis(timeInMillis);
		if (!IsSameDate(mTempDate, mCalendar))
		{
			if (IsDayInRange(mTempDate))
			{
				changed = true;
				mCalendar.setTimeInMillis(timeInMillis);
			}
		}
		return changed;
	}

	public Calendar UpdateFirstDayOfMonth()
	{
		AssureInited();
		UpdateFirstDayOfMonth(GetCurrent().getTimeInMillis());
		return mFirstDayOfMonth;
	}

	/**
	 * The min date moved by weekOffset weeks.
	 */
	public Calendar GetMinDateInThisWeek(int weekOffset)
	{
		mTempDate.setTimeInMillis(mMinDate.getTimeInMillis());
		mTempDate.add(Calendar.WEEK_OF_YEAR, weekOffset);
		mTempDate.setFirstDayOfWeek(mFirstDayOfWeek);
		return mTempDate;
	}

	public Calendar GetFirstDayOfMonth()
	{
		AssureInited();
		return mFirstDayOfMonth;
	}

	/**
	 * Adds one row when either end is off a week boundary.
	 */
	public int GetWeeksCount()
	{
		int weekCount = GetWeeksSinceMinDate(mMaxDate);
		if (mMinDate.get(Calendar.DAY_OF_WEEK) != mFirstDayOfWeek
			|| mMaxDate.get(Calendar.DAY_OF_WEEK) != mFirstDayOfWeek)
		{
			// We don't get at the boundary of a week.
			weekCount++;
		}
		return weekCount;
	}

	public int GetWeeksSinceMinDate()
	{
		return GetWeeksSinceMinDate(GetCurrent());
	}

	public Calendar GetCurrent()
	{
		AssureInited();
		return mCalendar;
	}

	public void UpdateFirstDayOfMonth(long timeInMillis)
	{
		mFirstDayOfMonth.setTimeInMillis(timeInMillis);
		mFirstDayOfMonth.set(Calendar.DAY_OF_MONTH, mFirstDayOfWeek);
	}

	/**
	 * Each zone's offset is added so both sides count in local wall time. The start is shifted
	 * back to the first day of its week, so the division counts rows. With Sunday first and min on
	 * a Wednesday (shift 3 days), the next Sunday is 4 days on: (4+3)/7 = 1; that Saturday is 3
	 * days on: (3+3)/7 = 0.
	 */
	public int GetWeeksSinceMinDate(Calendar date)
	{
		long estimateEndMillis = date.getTimeInMillis()
			+ date.getTimeZone().getOffset(date.getTimeInMillis());
		long estimateStartMillis = mMinDate.getTimeInMillis()
			+ mMinDate.getTimeZone().getOffset(mMinDate.getTimeInMillis());
		long startDayOffsetMillis = (mMinDate.get(Calendar.DAY_OF_WEEK) - CalendarTools.mFirstDayOfWeek)
			* MILLIS_IN_DAY;
		return (int) ((estimateEndMillis - estimateStartMillis + startDayOffsetMillis) / MILLIS_IN_WEEK);
	}

	/**
	 * Clamps now into [min, max]. Callers copy the millis, because the result may be the min, max
	 * or scratch calendar itself.
	 */
	private Calendar GetDayClosestToToday()
	{
		Calendar day;
		mTempDate.setTimeInMillis(System.currentTimeMillis());
		if (mTempDate.before(mMinDate))
		{
			day = mMinDate;
		}
		else if (mMaxDate.before(mTempDate))
		{
			day = mMaxDate;
		}
		else
		{
			day = mTempDate;
		}
		return day;
	}

	Bundle mConfig;
	/**
	 * Order matters. InnerInit creates the calendars and restores the defaults, then the bundle
	 * overrides them, then the current date is clamped into that range.
	 */
	void Init(Bundle config)
	{
		InnerInit();
		mConfig = config;
		FromBundle(mConfig);
		mCalendar.setTimeInMillis(GetDayClosestToToday().getTimeInMillis());
		// If max precedes min, the next AssureInited re-runs Init with an empty bundle, replacing
		// the range with the defaults.
		mInited = CheckValid();
	}

	boolean CheckValid()
	{
		boolean isMaxDateLessthanMinDate = mMaxDate
			.before(mMinDate);

		return !isMaxDateLessthanMinDate;
	}

	/*
	 * Resets the min and max dates to the default range.
	 */
	void InnerInit()
	{
		// Comes first because the first call creates the calendars that ParseDate writes into.
		setCurrentLocale(Locale.getDefault());
		ParseDate(DEFAULT_MIN_DATE, mMinDate);
		ParseDate(DEFAULT_MAX_DATE, mMaxDate);
	}

	void FromBundle(Bundle config)
	{

		// Values are epoch millis; -1 means absent.
		GetDate(config.getLong(MIN_DATE, -1), mMinDate);
		GetDate(config.getLong(MAX_DATE, -1), mMaxDate);

	}

	private void GetDate(long date, Calendar des)
	{
		if (date != -1)
		{
			mTempDate.setTimeInMillis(date);
			// A value on the same day as the default leaves the default's time of day.
			if (!IsSameDate(mTempDate, des))
			{
				des.setTimeInMillis(date);
			}
		}
	}

	boolean mInited;
	private void AssureInited()
	{
		if (!mInited)
		{
			Init(new Bundle());
		}
	}
	private void setCurrentLocale(Locale locale)
	{
		// Calendars are rebuilt only on a locale change, and each keeps its instant.
		if (!locale.equals(mCurrentLocale))
		{
			mCurrentLocale = locale;
			mCalendar = GetCalendarForLocale(mCalendar, locale);
			mTempDate = GetCalendarForLocale(mTempDate, locale);
			mFirstDayOfMonth = GetCalendarForLocale(mFirstDayOfMonth, locale);
			mMinDate = GetCalendarForLocale(mMinDate, locale);
			mMaxDate = GetCalendarForLocale(mMaxDate, locale);
		}
	}

	private boolean IsSameDate(Calendar one, Calendar another)
	{
		boolean same = false;
		if (one != null && another != null)
		{
			// Compared in each calendar's own zone. A null on either side gives false.
			if (one.get(Calendar.DAY_OF_YEAR) == another
				.get(Calendar.DAY_OF_YEAR)
				&& one.get(Calendar.YEAR) == another.get(Calendar.YEAR))
			{
				same = true;
			}

		}
		return same;
	}

	private Calendar GetCalendarForLocale(Calendar oldCalendar, Locale locale)
	{
		Calendar newCalendar;
		if (oldCalendar == null)
		{
			newCalendar = Calendar.getInstance(locale);
		}
		else
		{
			final long currentTimeMillis = oldCalendar.getTimeInMillis();
			newCalendar = Calendar.getInstance(locale);
			newCalendar.setTimeInMillis(currentTimeMillis);
		}
		return newCalendar;
	}

	/**
	 * On failure it logs, leaves outDate unchanged and returns false.
	 */
	private boolean ParseDate(String date, Calendar outDate)
	{
		boolean parsed = true;
		try
		{
			outDate.setTime(mDateFormat.parse(date));
		}
		catch (Exception e)
		{
			parsed = false;
			Log.w(TAG, "Date: " + date + " not in format: "
				+ DATE_FORMAT);
		}
		return parsed;
	}

	public static final String TAG = "hubo_CalendarTools";
}
