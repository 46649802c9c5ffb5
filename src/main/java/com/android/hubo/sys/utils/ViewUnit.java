/*
 * Binds a view, found in an Activity by resource id, to a typed holder, and can attach a click
 * listener to it; ViewGroupCtrl registers holders under their id and binds each one to a single
 * Activity.
 */
package com.android.hubo.sys.utils;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

public class ViewUnit<T extends View> {
	int mResId;
	Activity mOwner;
	T mView;
	View.OnClickListener mListener;
	private ViewUnit(Activity owner, int resId, View.OnClickListener listener) {
		mResId = resId;
		Init(owner, listener);
	}
	/**
	 * The holder starts unbound: with a null owner Init skips the lookup, so Get returns null
	 * until Init is given an Activity.
	 */
	public ViewUnit(int resId) { this(null, resId, null); }
	public boolean IsValid() { return Get() != null; }
	public T Get() { return mView; }
	public void Init(Activity owner, View.OnClickListener listener) {
		mOwner = owner;
		mListener = listener;
		if (mOwner != null) {
			mView = (T)mOwner.findViewById(mResId);
			if (IsValid() && mListener != null) {
				mView.setOnClickListener(mListener);
			}
		}
	}
	
	public static class ViewGroupCtrl {
		HashMap<Integer, ViewUnit<? extends View>> mViews = 
				new HashMap<Integer, ViewUnit<? extends View>>();
		Activity mOwner;
		public ViewGroupCtrl(Activity owner) {
			mOwner = owner;
		}
		public void AddView(ViewUnit<? extends View> view, View.OnClickListener listener) {
			// A second holder with the same id replaces the first one in the map.
			mViews.put(view.mResId, view);
			view.Init(mOwner, listener);
		}
		public ViewUnit<? extends View> GetView(int id) { return mViews.get(id); }
	}
}
