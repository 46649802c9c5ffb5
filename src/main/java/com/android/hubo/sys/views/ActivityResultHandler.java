/*
 * Tracks launches of child activities and sends each result back to the unit that started it.
 * Activate takes a fresh request code, records the unit and starts its intent. OnResult later asks
 * the recorded units, in insertion order, whether the code is theirs. The first match runs its
 * OnResult, then AfterHandle runs, and that unit is dropped from the list.
 */
package com.android.hubo.sys.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ActivityResultHandler
{
	public interface ShowActivityHandler
	{
		Context GetContext();
		
		void ShowActivity(StartActivityUnit startActivityUnit);
	}
	
	public static abstract class StartActivityUnit
	{
		int mCode = -1;
		boolean mNeedRefresh;
		
		Intent mIntent;
		public StartActivityUnit(Intent intent)
		{
			mIntent = intent;
		}
		Intent GetIntent()
		{
			return mIntent;
		}
		int Bind(int code)
		{
			mCode = code;
			return mCode;
		}
		boolean Handle(int code, int resultCode, Intent data)
		{
			boolean result;
			if (code != mCode)
			{
				result = false;
			}
			else
			{
				OnResult(resultCode, data);
				result = true;
			}
			return result;
		}
		public void SetNeedRefresh(boolean needRefresh)
		{
			mNeedRefresh = needRefresh;
		}
		
		public boolean NeedRefresh()
		{
			return mNeedRefresh;
		}
		protected abstract void OnResult(int resultCode, Intent data);
	}

	
	/**
	 * This counter is static, so request codes stay distinct across every handler instance in the
	 * process; it starts at 0 and goes up by one per launch.
	 */
	static int mCode = 0;
	Activity mOwner;
	public ActivityResultHandler(Activity owner)
	{
		mOwner = owner;
	}
	ArrayList<StartActivityUnit> mUnits = new ArrayList<StartActivityUnit>();
	int AllocateCode()
	{
		return mCode++;
	}
	
	public void Activate(StartActivityUnit unit)
	{
		int code = AllocateCode();
		mUnits.add(unit);
		// Bind stores the code and returns it, so the unit already knows its code when the result
		// arrives.
		mOwner.startActivityForResult(unit.GetIntent(), unit.Bind(code));
	}
	
	StartActivityUnit mCurrent;
	
	public void OnResult(int code, int resultCode, Intent data)
	{
		StartActivityUnit handler = null;
		for (StartActivityUnit unit : mUnits)
		{
			boolean result = unit.Handle(code, resultCode, data);
			if (result)
			{
				AfterHandle(unit);
				handler = unit;
				break;
			}
		}
		
		// A result whose code matches no recorded unit leaves the list unchanged.
		if (handler != null)
		{
			mUnits.remove(handler);
		}
	}
	
	protected void AfterHandle(StartActivityUnit unit)
	{
		
	}
}
