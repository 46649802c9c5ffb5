/*
 * Preference screen that can finish itself on its next resume and sends started activities and
 * their results through one ActivityResultHandler. ShowActivity hands a StartActivityUnit to the
 * handler's Activate, and onActivityResult forwards every result to its OnResult. The handler is
 * built on first use by an overridable factory. Its AfterHandle callback is routed back to this
 * activity's own empty AfterHandle hook, which subclasses fill in.
 */
package com.android.hubo.sys.views;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;

public class PrefActivityWrapper extends PreferenceActivity
{
	/**
	 * Set through SetAsCloseNextTime; onResume checks it and clears it once it has called finish.
	 */
	boolean mShouldClose = false;

	@Override
	public void onResume()
	{
		super.onResume();
		if (mShouldClose)
		{
			finish();
			mShouldClose = false;
		}
	}

	protected void SetAsCloseNextTime(boolean b)
	{
		mShouldClose = b;
	}

	ActivityResultHandler mActivityResultHandler;

	protected ActivityResultHandler GetActivityResultHandler()
	{
		// Built on first use, from either ShowActivity or onActivityResult, so both always reach
		// the same handler instance.
		if (mActivityResultHandler == null)
			mActivityResultHandler = CreateActivityResultHandler();
		return mActivityResultHandler;
	}

	protected ActivityResultHandler CreateActivityResultHandler()
	{
		return new ActivityResultHandler(this) {

			@Override protected void AfterHandle(ActivityResultHandler.StartActivityUnit unit)
			{
				PrefActivityWrapper.this.AfterHandle(unit);
			}

		};
	}

	/**
	 * Empty hook that subclasses override to react after the handler has processed a unit.
	 */
	protected void AfterHandle(ActivityResultHandler.StartActivityUnit unit)
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		GetActivityResultHandler().OnResult(requestCode, resultCode, data);
	}

	public void ShowActivity(ActivityResultHandler.StartActivityUnit unit)
	{
		GetActivityResultHandler().Activate(unit);
	}

	public Context GetContext()
	{
		return this;
	}

}
