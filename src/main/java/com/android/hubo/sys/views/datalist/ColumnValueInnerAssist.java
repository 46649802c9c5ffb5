/*
 * Column assist for option columns. It stores inner option keys but shows and accepts their
 * R_Adapt.STR texts. Reads turn the stored key into its text, writes map text back to a key
 * through ToInnerValue, and the option intent carries whether free input is allowed.
 */
package com.android.hubo.sys.views.datalist;

import android.content.Intent;
import android.os.Bundle;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.db_base.RecordColumn;
import com.android.hubo.sys.search.BaseSearchActivity;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;

public class ColumnValueInnerAssist extends ColumnRecordAssist {
	String [] mOptions;
	boolean mAllowInput;

	public ColumnValueInnerAssist(
			RecordColumn info, Bundle column,
			String[] options, boolean allowInput) {
		super(info, column);
		
		mOptions = options;
		mAllowInput = allowInput;
	}

	@Override
	protected String FetchValue() {
		return R_Adapt.STR(super.FetchValue());
	}

	@Override
	public ArrayList<String> GetItemList() {
		ArrayList<String> al = new ArrayList<String>();
		for (String s : mOptions) {
			al.add(R_Adapt.STR(s));
		}
		return al;
	}

	@Override
	protected void ApplyValue(String value) {
		GetTypeUnit().ToBundle(mInfo.Name, mRecord, ToInnerValue(value));
	}

	// maps a displayed option text back to its inner option key
	String ToInnerValue(String value) {
		LogBase.DoLog(ColumnValueInnerAssist.class, "value = " + value);
		for (String s : mOptions) {
			if (R_Adapt.STR(s).equals(value)) {
				LogBase.DoLog(ColumnValueInnerAssist.class, "find = " + s);
				return s;
			}
		}
		LogBase.DoLog(ColumnValueInnerAssist.class, "not found");
		// Text that matches no option is stored as given, so typed free input keeps its value.
		// When two options share a text, the first one in mOptions wins.
		return value;
	}

	@Override
	public void ExtraOnOptionIntent(Intent intent) {
		intent.putExtra(BaseSearchActivity.INPUT_ENABLED, mAllowInput);
	}
}
