/*
 * Base activity that passes configuration changes and resumes to an optional ConfigListener, and
 * routes child activities through an ActivityResultHandler it creates lazily. ShowActivity
 * launches a unit through that handler, and onActivityResult feeds each returning result back into
 * it. Subclasses see handled results by overriding AfterHandle. The activity's own result is
 * RESULT_OK from creation and becomes RESULT_CANCELED when back is pressed.
 */
package com.android.hubo.sys.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityWrapper extends Activity implements ActivityResultHandler.ShowActivityHandler, ConfigListener.ConfigOwner
{
	public static final String EXTRA_CMD = "EXTRA_CMD";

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
		
		// The result is set at creation, so finishing without a back press reports success.
		setResult(Activity.RESULT_OK);
	}
	
	@Override
	public void onBackPressed()
	{
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A close requested through SetAsCloseNextTime happens on the next resume, and the
		// listener's OnResume is skipped for that resume.
		if (mShouldClose)
		{
			finish();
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
		if (mActivityResultHandler == null)
		{
			mActivityResultHandler = CreateActivityResultHandler();
		}
		return mActivityResultHandler;
	}

	protected ActivityResultHandler CreateActivityResultHandler()
	{
		// The anonymous subclass forwards the handler's AfterHandle hook to this activity's
		// overridable AfterHandle.
		return new ActivityResultHandler(this)
		{
			protected void AfterHandle(
					ActivityResultHandler.StartActivityUnit unit)
			{
				ActivityWrapper.this.AfterHandle(unit);
			}
		};
	}

	protected void AfterHandle(ActivityResultHandler.StartActivityUnit unit)
	{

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
