/*
 * Base helper that fills a Preference's title and summary from overridable getters and turns
 * entered values into Record calls. SetOwner attaches the preference and refreshes it at once.
 * OnValueEntered checks the input, records it, tells the optional listener the outcome and
 * refreshes.
 */
package com.android.hubo.sys.utils;

import android.preference.Preference;
import android.util.Log;

public abstract class PreferenceAssist {

	protected static final String TAG = "hubo_PreferenceAssist";

	protected Preference mOwner;
	PreferenceClickedListener mListener;

	public abstract void Record(String s);

	protected boolean CheckInputValid(String s) {
		return true;
	}

	boolean mRecorded = false;

	public static interface PreferenceClickedListener {
		void OnClicked(boolean is_ok);
	}

	public void SetListener(PreferenceClickedListener l) {
		mListener = l;
	}

	public void SetOwner(Preference owner) {
		mOwner = owner;

		Refresh();
	}

	public String GetTitle() {
		return null;
	}

	public String GetSummary() {
		return null;
	}

	protected void ExtraHandleAccordingToOwnerType() {
	}

	protected void RefreshOwnerCommon() {
		mOwner.setSummary(GetSummary());
		mOwner.setTitle(GetTitle());
	}

	public void Refresh() {
		if (mOwner != null) {
			ExtraHandleAccordingToOwnerType();

			RefreshOwnerCommon();
		}
	}


	/**
	 * A null value counts as dismissal and reports false to the listener; invalid input returns
	 * false without notifying anyone. Record runs before Refresh so the summary shown can reflect
	 * the stored value.
	 */
	public boolean OnValueEntered(String userEnter) {
		if (userEnter == null) {
			OnOwnerDismissed();
			return false;
		}

		if (!CheckInputValid(userEnter)) {
			return false;
		}

		mRecorded = true;
		Record(userEnter);
		PostValueEntered();

		Refresh();

		return true;
	}

	public void PostValueEntered() {
		Log.w(TAG, "PostValueEntered");
		if (mListener != null) {
			mListener.OnClicked(true);
		}
	}

	public void OnOwnerDismissed() {
		Log.w(TAG, "OnOwnerDismissed");
		if (mListener != null) {
			mListener.OnClicked(false);
		}
	}

	public boolean HasRecorded() {
		return mRecorded;
	}
	
	public boolean CanSelfHandleOnClick(){
		return false;
	}
}
