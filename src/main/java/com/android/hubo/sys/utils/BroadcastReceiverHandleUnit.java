/*
 * Pairs one action with a Responsor and, on construction, adds itself to a
 * BroadcastReceiverWrapper, which later picks it by exact action match and calls DoResponse.
 */
package com.android.hubo.sys.utils;

import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverHandleUnit {
	BroadcastReceiverWrapper owner_;
	String mAction_;
	Responsor mResponsor_;
	
	public BroadcastReceiverHandleUnit(String action, Responsor responsor, BroadcastReceiverWrapper owner) {
		mAction_ = action;
		mResponsor_ = responsor;
		
		SetOwner(owner);
	}
	
	/**
	 * A null owner leaves the unit unattached, so it never receives broadcasts.
	 */
	public void SetOwner(BroadcastReceiverWrapper owner) {
		if (owner != null) {
			owner_ = owner;
			owner_.AddHandleUnit(this);
		}
	}
	
	public String GetAction() { return mAction_; }
	boolean ShouldResponse(String action) { return mAction_.equals(action); }
	
	void DoResponse(Context context, Intent intent) {
		mResponsor_.Response(context, intent);
	}
}
