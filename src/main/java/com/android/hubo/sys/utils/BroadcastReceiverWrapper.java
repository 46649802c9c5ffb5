/*
 * A BroadcastReceiver that forwards each intent to the handle unit whose action matches. Units are
 * added only before Start, and each one also adds its action to the IntentFilter. Start registers
 * through a Context or an InnerBroadcastMgr and is skipped when no units exist. Stop unregisters
 * and drops the units, so they must be added again before another Start.
 */
package com.android.hubo.sys.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.hubo.tools.LogBase;

import java.util.ArrayList;

import junit.framework.Assert;

public class BroadcastReceiverWrapper extends BroadcastReceiver {
	private boolean inited_ = false;
	private ArrayList<BroadcastReceiverHandleUnit> mHandlers_;
	private IntentFilter mFilter_ = new IntentFilter();

	ArrayList<BroadcastReceiverHandleUnit> GetUnits() {
		if (mHandlers_ == null) {
			mHandlers_ = new ArrayList<BroadcastReceiverHandleUnit>();
		}

		return mHandlers_;
	}

	public boolean ShouldReceive(String action) {
		return mFilter_ == null ? false : mFilter_.hasAction(action);
	}

	public void AddHandleUnit(BroadcastReceiverHandleUnit unit) {
		// Rules: a unit must be non-null, the receiver must not be started, and its action must
		// not already be present.
		Assert.assertTrue(unit != null);
		Assert.assertTrue(inited_ == false);

		ArrayList<BroadcastReceiverHandleUnit> units = GetUnits();

		Assert.assertTrue(units.size() == 0
				|| (GetHandlerUnit(unit.GetAction()) == null));
		units.add(unit);

		mFilter_.addAction(unit.GetAction());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BroadcastReceiverHandleUnit unit = GetHandlerUnit(intent.getAction());

		// Also reached after Stop, because the unit list is then empty.
		if (unit == null) {
			LogBase.DoLogE(BroadcastReceiverWrapper.class,
					"Failed to find action = " + intent.getAction());
		} else {
			unit.DoResponse(context, intent);
		}
	}

	public void Start(Context context) {
		if (GetUnits().isEmpty())
			return;

		inited_ = true;
		context.registerReceiver(this, mFilter_);
	}

	public void Stop(Context context) {
		context.unregisterReceiver(this);
		mHandlers_ = null;
		inited_ = false;
	}

	/**
	 * Same as the Context overload, but the receiver goes to the app's InnerBroadcastMgr.
	 */
	public void Start(InnerBroadcastMgr mgr) {
		if (GetUnits().isEmpty())
			return;

		inited_ = true;
		mgr.RegReceiver(this);
	}

	public void Stop(InnerBroadcastMgr mgr) {
		mgr.UnregReceiver(this);
		mHandlers_ = null;
		inited_ = false;
	}

	BroadcastReceiverHandleUnit GetHandlerUnit(String action) {
		// GetUnits guarantees mHandlers_ is non-null before the loop reads it directly; the first
		// unit with an exact match wins.
		int n = 0, len = GetUnits().size();
		BroadcastReceiverHandleUnit unit;

		while (n < len) {
			unit = mHandlers_.get(n);

			if (unit.ShouldResponse(action)) {
				return unit;
			}
			++n;
		}

		return null;
	}
}
