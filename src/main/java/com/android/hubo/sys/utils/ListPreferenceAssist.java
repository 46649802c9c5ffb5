/*
 * Drives a DynamicListPreference from data that subclasses supply: the entry labels, optional
 * separate values and the current value. This class loads them into the list and reacts to the
 * user's choice. The first Refresh on a DynamicListPreference owner sets the dialog title,
 * registers this object as change listener and loads the entries, and by default every click
 * reloads them. A pick is passed through OnValueEntered, which records it and notifies the
 * listener.
 */
package com.android.hubo.sys.utils;

import android.content.DialogInterface;
import android.preference.Preference;

import com.android.hubo.tools.LogBase;

public abstract class ListPreferenceAssist extends PreferenceAssist implements
		Preference.OnPreferenceChangeListener {
	protected static final String TAG = "hubo_ListPreferenceAssist";

	abstract protected String[] BuildEntries();

	protected String[] BuildValues() {
		return null;
	}

	protected boolean ValuesSameToEntries() {
		return true;
	}

	protected boolean RefreshBeforeClick() {
		return true;
	}

	protected String GetExtraValue() {
		return null;
	}

	protected DialogInterface.OnClickListener GetExtraResponsor() {
		return null;
	}
	
	protected String GetNetrualValue() {
		return null;
	}
	
	protected String GetNegativeValue() {
		return null;
	}	

	abstract protected String GetCurrentValue();

	String[] mEntries;
	String[] mValues;
	public String mExtraValue;
	public String mNegativeValue;
	public String mNetrualValue;
	public DialogInterface.OnClickListener mExtraResponsor;	
	public boolean VALID = false;	// 此属性用于判别entry和values的配置是否合格
	boolean mViewInited = false;

	/**
	 * True only when there is at least one entry and the values array has the same length as the
	 * entries.
	 */
	boolean SelfCheck() {
		if (mEntries == null || mEntries.length <= 0) {
			LogBase.DoLogE(ListPreferenceAssist.class, "mEntries null or empty");
		} else {
			if (mEntries.length != mValues.length) {
				LogBase.DoLogE(
						ListPreferenceAssist.class,
						"mEntries length = " + mEntries.length + " values = "
								+ mValues.length);
			} else {
				return true;
			}
		}
		return false;
	}

	void InitSelf() {
		mEntries = BuildEntries();
		mValues = BuildValues();
		// With no separate values and the default ValuesSameToEntries, each entry label also
		// serves as its own stored value.
		if (mValues == null && ValuesSameToEntries()) {
			mValues = mEntries;
		}

		mExtraValue = GetExtraValue();
		mExtraResponsor = GetExtraResponsor();
		mNegativeValue = GetNegativeValue();
		mNetrualValue = GetNetrualValue();

		VALID = SelfCheck();
	}

	protected boolean GetReadyForClick() {
		return InitEntryValues(RefreshBeforeClick());
	}

	// 重新（初始化）设置下entry和value
	boolean InitEntryValues(boolean force) {
		if (force || !mViewInited) {
			InitSelf();
			if (!VALID) {
				return false;
			}

			DynamicListPreference pref = GetOwner();
			pref.setEntries(mEntries);
			pref.setEntryValues(mValues);
			pref.setValue(GetCurrentValue());
		}
		return true;
	}

	public void InitView() {
		if (!mViewInited) {
			DynamicListPreference pref = GetOwner();
			pref.setDialogTitle(GetTitle());
			pref.setOnPreferenceChangeListener(this);
			// Stays false when the first load fails validation, so a later InitView tries again.
			mViewInited = InitEntryValues(false);
		}
	}

	public DynamicListPreference GetOwner() {
		return (DynamicListPreference) mOwner;
	}

	@Override
	public String GetSummary() {
		return (String) GetOwner().getEntry();
	}

	@Override
	protected void ExtraHandleAccordingToOwnerType() {
		if (mOwner instanceof DynamicListPreference) {
			InitView();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference instanceof DynamicListPreference) {
			String userEnter = (String) newValue;
			if (OnValueEntered(userEnter)) {
				GetOwner().setValue(userEnter);
			}
			// The summary is refreshed whether or not the value was accepted.
			Refresh();
			return true;
		}

		return false;
	}

	/**
	 * Returns false when the entries loaded fine, leaving the normal list dialog to open;
	 * otherwise SelfHandleClick runs and true is returned.
	 */
	@Override
	public boolean CanSelfHandleOnClick() {
		if (GetReadyForClick()) {
			return false;
		}
		SelfHandleClick();
		return true;
	}

	public void PerformClick() {
		GetOwner().DoClick();
	}
	
	protected void SelfHandleClick(){
		
	}
}
