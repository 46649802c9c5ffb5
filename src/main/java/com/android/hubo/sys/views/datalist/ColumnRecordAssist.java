/*
 * Reads and writes one column's value in a record Bundle, converting it through the TypeUnit
 * registered for the column type. Fill writes back whatever GetValue chooses, and Record writes a
 * given value. Subclasses change FetchValue, ApplyValue and the item-list and intent hooks.
 */
package com.android.hubo.sys.views.datalist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.hubo.sys.adapt.AppAdapt;
import com.android.hubo.sys.db_base.RecordColumn;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.type_adapt.TypeUnit;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;

public class ColumnRecordAssist {
	static public final String USER_SET_DEFAULT = "USER_SET_DEFAULT";
	static public final String USER_DELETE = "__USER_DELETE__";
	RecordColumn mInfo;
	Bundle mRecord;

	public ColumnRecordAssist(RecordColumn info, Bundle column) {
		mInfo = info;
		mRecord = column;
	}

	public RecordColumn GetInfo() {
		return mInfo;
	}

	public TypeUnit GetTypeUnit() {
		return TypeAdapt.Instance().GetTypeUnit(mInfo.Type);
	}

	String GetUndefinedValue() {
		return AppAdapt.Instance().GetDefaultValue(mInfo.Type);
	}

	protected String TryGetMostUsedValue() {
		return null;
	}

	protected String FetchValue() {
		return GetTypeUnit().ToString(mRecord, mInfo.Name);	
	}

	protected void ApplyValue(String value) {
		GetTypeUnit().ToBundle(mInfo.Name, mRecord, value);
	}

	public String GetValue() {
		// Order of choice: the stored value, then the Bundle's USER_SET_DEFAULT string, then
		// TryGetMostUsedValue for TYPE_CHOISE columns, then the app default for the type. The base
		// TryGetMostUsedValue returns null, so without an override, choice columns fall through to
		// the type default.
		if (mRecord.containsKey(mInfo.Name)) {
			return FetchValue();
		}

		String val = mRecord.getString(ColumnRecordAssist.USER_SET_DEFAULT);
		if (val != null) {
			return val;
		}

		if (mInfo.Type.equals(TypeAdapt.TYPE_CHOISE)) {
			val = TryGetMostUsedValue();
			if (val != null) {
				return val;
			}
		}
		return GetUndefinedValue();
	}

	String GetDisplay() {
		return mInfo.GetDisplay();
	}
	
	public void Fill() {
		ApplyValue(GetValue());
	}

	public void Record(String value) {
		// Every recorded value is logged at error level together with the column name.
		LogBase.DoLogE(ColumnRecordAssist.class, mInfo.Name + " = " + value);
		ApplyValue(value);
	}

	public void ShowAskDialog(Context c, TypeUnit.TYPE_CALLBACK owner) {
		TypeUnit tu = GetTypeUnit();
		tu.SetCallBack(owner);
		tu.ShowAskDialog(c, mRecord, mInfo.GetDisplay(), mInfo.Name); 
	}

	public ArrayList<String> GetItemList() {
		return null;
	}

	public void ApplyToHistory(String value) {
	}

	public void ExtraOnOptionIntent(Intent intent) {
	}
}
