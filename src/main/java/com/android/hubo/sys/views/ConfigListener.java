package com.android.hubo.sys.views;

import android.content.res.Configuration;

/**
 * Follows its owner's configuration changes; the owner calls it from onConfigurationChanged and
 * onResume.
 */
public class ConfigListener
{
	public interface ConfigOwner
	{
		void Bind(ConfigListener listener);
	}

	public ConfigListener(ConfigOwner owner)
	{
		owner.Bind(this);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		HandleChanged();
	}

	public void OnResume()
	{
	}

	protected void HandleChanged()
	{
	}
}
