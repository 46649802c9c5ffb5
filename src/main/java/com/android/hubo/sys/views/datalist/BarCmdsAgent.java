/*
 * Builds a command bar under an activity's list, using view ids from a ViewConfig, and builds it
 * again after a configuration change. Activate looks up the list and bar views, hides the bar when
 * GetCmds yields no commands, and otherwise hands the commands to a BarCmdsList; subclasses supply
 * commands by overriding GetCmds.
 */
package com.android.hubo.sys.views.datalist;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.android.hubo.sys.utils.HandlerUnit;
import com.android.hubo.sys.utils.HandlerWrap;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.BarCmdsList;
import com.android.hubo.sys.views.ConfigListener;
import com.android.hubo.tools.LogBase;

public class BarCmdsAgent extends ConfigListener {
	Activity 		mOwner;
	ViewConfig 		mVc;

	public BarCmdsAgent(Activity owner, ViewConfig vc) {
		// The owner activity must also implement ConfigOwner, or this cast throws
		// ClassCastException.
		super((ConfigOwner)owner);
		mOwner = owner;
		mVc = vc;
	}

	public void Activate() {
		ListView lv = (ListView) mOwner.findViewById(mVc.GetListViewId());		
		View v = mOwner.findViewById(mVc.GetBarCmdId());
		// If the current layout lacks the list or the bar, nothing is changed.
		if (lv== null || v == null)
			return;

		BarCmd[] bars = GetCmds();
		// The base GetCmds returns null, so an agent that doesn't override it hides the bar.
		if (bars == null || bars.length == 0) {
			v.setVisibility(View.GONE);
		} else {
			HorizontalScrollView hscr = (HorizontalScrollView) 
					mOwner.findViewById(mVc.GetBarScrollViewId());
			// hscr is not null-checked, so the layout must contain the scroll view whenever there
			// are commands.
			hscr.setHorizontalScrollBarEnabled(false);
			
			BarCmdsList bl = new BarCmdsList(bars);
			bl.Activate(mOwner, lv);
		}
	}

	protected BarCmd[] GetCmds() {
		return null;
	}

	public Activity GetOwner() {
		return mOwner;
	}

	protected void StartActivity(Intent intent) {
		GetOwner().startActivity(intent);
	}

	@Override
	public void HandleChanged() {
		LogBase.DoLogI(BarCmdsAgent.class, "onConfigurationChanged");
		// rebuild the bar once the new configuration has been laid out
		new HandlerUnit(HandlerWrap.Main()) {
			@Override
			public void OnResult(Message msg) {
				BarCmdsAgent.this.Activate();
			}
		}.SendDelayed(300);
	}
}
