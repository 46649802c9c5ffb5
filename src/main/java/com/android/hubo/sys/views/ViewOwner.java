/*
 * Callbacks for a view owner: report a change, launch an activity through a StartActivityUnit, and
 * supply a Context.
 */
package com.android.hubo.sys.views;

import android.content.Context;

public interface ViewOwner
{
	public void OnChange();

	void ShowActivity(ActivityResultHandler.StartActivityUnit unit);

	Context GetContext();
}
