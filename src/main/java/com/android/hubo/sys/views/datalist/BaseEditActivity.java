/*
 * Edit screen for one table record. InitFromIntent loads the record through LoadItemRecord,
 * InitViewUnits turns each shown, unfiltered column into a DataUnit, and the bar's cancel, save,
 * delete and help commands act on that record. Saving fills the record from the units, checks
 * IsValid, then commits either at once or on the DB thread handler. Finishing without a save calls
 * Restore. For a new record with a unique key column, onResume first asks for that key, and
 * cancelling the question closes the screen.
 */
package com.android.hubo.sys.views.datalist;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.android.hubo.sys.adapt.AppAdapt;
import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.RecordColumn;
import com.android.hubo.sys.db_base.UniqueNameRecord;
import com.android.hubo.sys.utils.HandlerUnit;
import com.android.hubo.sys.views.BackKeyAsker;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;

public abstract class BaseEditActivity extends DataListActivity {
	static public final String TYPE_SPLIT = "TYPE_SPLIT";
	static public final String TYPE_CHECK_BOX = "TYPE_CHECK_BOX";
	static public final String FILTER_KEYS = "FILTER_KEYS";

	BaseTableRecord mCurrent;
	protected boolean mRecordSaved;
	boolean mExpectKey;
	/**
	 * Set only when the column named by GetUniqueKey is created. AskForName uses it and then
	 * clears it, so the key question is asked at most once per created unit.
	 */
	protected DataUnit mKeyUnit;

	protected String GetUniqueKey() { return null; }

	protected DataUnit ExtraHandleOnUnitCreate(DataUnit unit) {
		String key = GetUniqueKey();
		if (key != null) {
			if (key.equals(unit.GetName())) {
				// The key column must arrive as a RecordDataUnit; CreateUniqueUnit replaces it
				// with a UniqueNameUnit on the same column.
				mKeyUnit = CreateUniqueUnit(((RecordDataUnit)unit).mColumn);
				return mKeyUnit;
			}
		}
		
		return unit;
	}
	
	protected BaseTableRecord GetCurrent() { return mCurrent; }

	@Override
	protected void InitViewUnits() {
		RecordColumn[] columns = GetColumns();
		// Bundle.getStringArray returns null when FILTER_KEYS is absent, and ShouldFilter then
		// filters nothing.
		String[] filters = GetCurrent().GetInfo().getStringArray(FILTER_KEYS);
		
		for (int i = 0; i < columns.length; i++) {
			RecordColumn column = columns[i];
			if (! column.Show)
				continue;
			if (ShouldFilter(column.Name, filters))
				continue;

			DataUnit unit = CreateDataUnit(column, GetCurrent().GetInfo());
			unit = ExtraHandleOnUnitCreate(unit);
			GetViewRecord().AddUnit(unit);
		}
	}

	/**
	 * Matching is exact and case-sensitive: key "Name" with filters {"name","Date"} gives false. A
	 * null key with a non-empty filter array throws NullPointerException.
	 */
	static public boolean ShouldFilter(String key, String[] filters) {
		if (filters == null || filters.length == 0)
			return false;

		for (String f : filters) {
			if (key.equals(f))
				return true;
		}
		return false;
	}

	@Override
	public DataRecord LoadRecord() {
		InitViewUnits();
		return GetViewRecord();
	}
	
	protected abstract BaseTableRecord LoadItemRecord();
	protected abstract RecordColumn[] GetColumns();

	@Override
	protected void InitFromIntent() {
		mCurrent = LoadItemRecord();
		if (! IsNewRecord()) {
			// Only existing records get OnSettingView here; onPause calls OnExitSettingView on
			// every pause, not only when finishing.
			mCurrent.OnSettingView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AskKeyQuestions();
	}

	@Override
	protected void onPause() {
		// leaving without a save, as by cancel, undoes the edits
		if (isFinishing() && !mRecordSaved)
			GetCurrent().Restore();
		GetCurrent().OnExitSettingView();
		super.onPause();
	}

	protected boolean IsNewRecord() {
		return false;
	}

	protected boolean ShowAskKey() {
		// Becomes false once AskForName has cleared mKeyUnit, so later resumes skip the question.
		return IsNewRecord() && mKeyUnit != null;
	}

	protected void AskKeyQuestions() {
		if (ShowAskKey()) {
			AskForName();
		}
	}

	@Override
	public void OnUserEntered(boolean changed, String input) {
		// cancelling the initial key question closes the editor
		if (mExpectKey && input == null) {
			finish();
			return;
		}

		// After the first non-cancel reply the flag is cleared, so a later null input goes to
		// DataListActivity, which refreshes only when changed is true.
		mExpectKey = false;

		super.OnUserEntered(changed, input);
	}

	protected void AskForName() {
		mExpectKey = true;
		mKeyUnit.Activate(this);
		mKeyUnit = null;
	}

	@Override
	public void onBackPressed() {
		boolean needAsk = false;
		
		if (! mRecordSaved) {
			// TryApplyAdd(false) fills the record and only checks validity, with no toast and no
			// save. An invalid record therefore leaves without any question.
			if (TryApplyAdd(false))
				needAsk = true;
		}
		
		if (needAsk)
			if (! IsNewRecord())
				needAsk = HasUserEntered();

		if (needAsk ) {
			BackKeyAsker bca = new BackKeyAsker(this, 
					new BackKeyAsker.BackKeyOwner() {

						@Override
						public void OnYes() {
							RecordToDB();
							finish();
						}

						@Override
						public void OnNo() {
							GetCurrent().Restore();
							finish();
						}
			});
			bca.HandleBackKey();
		} else {
			super.onBackPressed();
		}
	}
	
	protected boolean HasUserEntered() {
		int count = GetViewRecord().GetDatas().size();
		for (int i = 0; i < count; i++) {
			if (GetViewRecord().GetDatas().get(i).HasValueChanged()) {
				return true;
			}
		}
		return false;
	}
	
	protected void FillRecord() {
		int count = GetViewRecord().GetDatas().size();
		for (int i = 0; i < count; i++) {
			DataUnit du = GetViewRecord().GetDatas().get(i);
			if (du.HasValueChanged())
				continue;

			du.Apply();
		} 
	}

	/**
	 * With showErrRes true, an invalid record shows its Error text and returns false, and a valid
	 * one is committed through RecordToDB and returns true. With false, it only validates.
	 */
	public boolean TryApplyAdd(boolean showErrRes) {
		FillRecord();

		if (! showErrRes) {
			return GetCurrent().IsValid();
		}

		if (! GetCurrent().IsValid()) {
			Toast.makeText(this, GetCurrent().Error,
					1000).show();
			return false;
		} else {
			RecordToDB();
			return true;
		}
	}
	
	protected boolean AsynSave() {
		return false;
	}
	
	protected void DoRecordToDBProc() {
		GetCurrent().Commit();
		setResult(RESULT_OK);
	}

	protected void RecordToDB() {
		// Set before the commit, so the onPause that follows the caller's finish does not Restore
		// a record that is being saved.
		mRecordSaved = true;
		if (! AsynSave()) {
			DoRecordToDBProc();
		} else {
			// The async path commits on the DB thread handler. The result is set now, since the
			// caller finishes the activity before that commit runs.
			setResult(RESULT_OK);
			new HandlerUnit(AppAdapt.Instance().GetDBThreadHandler()) {
				@Override
				public void OnResult(Message msg) {
					BaseEditActivity.this.DoRecordToDBProc();
				}
			}.Send();
		}
	}

	protected BarCmd GetSaveCmd() {
		return new BarCmd(R_Adapt.MENU_SAVE, 
				new Runnable() {
					@Override
					public void run() {
						// The screen closes only after a valid save; otherwise the toast shows and
						// editing continues.
						if (TryApplyAdd(true))
							finish();
					}
		});
	}
	
	protected void ShowHelp() {
		
	}
	
	protected BarCmd GetHelpCmd() {
		String[] msgs = GetHelpInfo();
		if (msgs == null)
			return null;
		
		return new BarCmd(R_Adapt.MENU_HELP, 
				new Runnable() {
			@Override
			public void run() {
				ShowHelp();
			}
		});
	}
	
	@Override
	protected BarCmd[] GetBarCmdsInfo() {
		// Null entries stand for commands left out: delete for a new record, and help when
		// GetHelpInfo returns null.
		return new BarCmd[] {
				CommCmds.GetCancelCmd(),
				GetSaveCmd(), 
				IsNewRecord() ? null : CommCmds.GetDeleteCmd(this, GetCurrent(), true),
				GetHelpCmd()
		};
	}
	
	protected String [] GetHelpInfo() { return null; }
	
	protected DataUnit CreateUniqueUnit(RecordColumn column) {
		ColumnRecordAssist assist = new ColumnRecordAssist(column, GetCurrent().GetInfo());
		return new UniqueNameUnit(assist, column, (UniqueNameRecord) GetCurrent(), this);
	}

	public DataUnit CreateDataUnit(RecordColumn column, Bundle info) {
		// Split rows get only the column, with no ColumnRecordAssist and no record bundle.
		if (TYPE_SPLIT.equals(column.Type)) {
			return new SplitDataUnit(column);
		}

		ColumnRecordAssist assist = CreateDataColumnAssist(column, info);
		return new RecordDataUnit(assist, column, info);
	}

	protected ColumnRecordAssist CreateDataColumnAssist(RecordColumn column, Bundle info) {
		return new ColumnRecordAssist(column, info);
	}

	static public RecordColumn CreateSplit() {
		return new RecordColumn(
				R_Adapt.Str(R_Adapt.S_RECORD_DETAIL), null, TYPE_SPLIT);
	}
}
