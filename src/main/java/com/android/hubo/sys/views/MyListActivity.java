/*
 * A ListActivity that hands activity starts and their results to an ActivityResultHandler, created
 * on first use. It forwards configuration changes and resumes to whichever ConfigListener bound
 * itself last. Its result is OK by default and becomes cancelled on the back key. A caller can
 * mark it to finish on its next resume; that resume then skips the listener.
 */
package com.android.hubo.sys.views;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The list-activity twin of ActivityWrapper: starts activities for a result through an
 * ActivityResultHandler and tells its ConfigListener of configuration changes.
 */
public class MyListActivity extends ListActivity implements ActivityResultHandler.ShowActivityHandler, ConfigListener.ConfigOwner
{
	ConfigListener mListener;
	public void Bind(ConfigListener listener)
	{
		mListener = listener;
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (mListener != null)
		{
			mListener.onConfigurationChanged(newConfig);
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set at creation, so an activity that is closed in any way other than back reports OK
		// unless something else sets the result later.
		setResult(Activity.RESULT_OK);
	}

	@Override
	public void onBackPressed()
	{
		// Set before super, which finishes the activity, so that the starting screen receives
		// cancelled.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mShouldClose)
		{
			finish();
			// Cleared so that the flag is used up by one resume.
			mShouldClose = false;
		}
		else if (mListener != null)
		{
			mListener.OnResume();
		}
	}

	boolean mShouldClose = false;
	public void SetAsCloseNextTime(boolean close)
	{
		mShouldClose = close;
	}

	ActivityResultHandler mActivityResultHandler;
	protected ActivityResultHandler GetActivityResultHandler()
	{
		// Created lazily, so both a start and an arriving result find the same handler.
		if (mActivityResultHandler == null)
		{
			mActivityResultHandler = new ActivityResultHandler(this);
		}
		return mActivityResultHandler;
	}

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
