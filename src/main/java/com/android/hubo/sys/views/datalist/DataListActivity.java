/*
 * Base list screen that shows a DataRecord's units as rows, with a command bar and a data-change
 * hook. On the first resume it loads the record through InitViewUnits, sets the layout from the
 * record's ViewConfig, builds the adapter from PackDatas and the bar from GetBarCmdsInfo, and sets
 * the result to canceled. A DATA_CHANGED broadcast only sets mDataChanged; the next onResume
 * rebuilds the record and the adapter.
 */
package com.android.hubo.sys.views.datalist;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.hubo.sys.adapt.AppAdapt;
import com.android.hubo.sys.db_base.DbConst.DBEvents;
import com.android.hubo.sys.utils.BroadcastAgent;
import com.android.hubo.sys.utils.Responsor;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.MyListActivity;
import com.android.hubo.tools.LogBase;

import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public abstract class DataListActivity extends MyListActivity 
										implements DataRecord.DataRecordOwner {
	protected DataRecord mRecord;
	BroadcastAgent mAgent;
	boolean mDataChanged;
	Responsor mDataChangeResponsor;
	BaseAdapter mAdaptor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitBroadcastAgent();
		// The base InitBroadcastAgent always creates mAgent, so this check matters only for
		// overrides that don't.
		if (mAgent != null)
			AppAdapt.Instance().StartAgent(mAgent);
	}
	
	@Override
	public void onDestroy() {
		AppAdapt.Instance().StopAgent(mAgent);
		super.onDestroy();
	}
	
	@Override
	public void Rebuild() {
		// Clearing mRecord makes GetViewRecord create a fresh DataRecord, so LoadRecord fills new
		// units instead of appending to the old ones. The owner is set after loading because
		// SetOwner reaches only the units present at that time.
		mRecord = null;
		LoadRecord();
		mRecord.SetOwner(this);
		SetupListAdapt();
	}
	
	ViewConfig GetViewConfig() {
		Assert.assertTrue(mRecord != null);
		return mRecord.GetViewConfig();
	}
	
	protected void SetDataChanged() {
		mDataChanged = true;
	}
	
	protected Responsor GetDataChangeResponsor() {
		if (mDataChangeResponsor == null) {
			mDataChangeResponsor = new Responsor() {
				@Override
				public void Response(Context c, Intent i) {
					SetDataChanged();
				}
			};
		}
		return mDataChangeResponsor;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mRecord is null only before the first load, so InitForResume runs once per instance;
		// later data changes go through Rebuild, which keeps the layout and the bar.
		if (! HasInitedForResume())
			InitForResume();
		
		if (mDataChanged) {
			mDataChanged = false;
			Rebuild();
		}
	}
	
	protected BaseAdapter GetDataAdapt() {
		return mAdaptor;
	}
	
	public DataRecord LoadRecord() {
		InitViewUnits();
		return GetViewRecord();
	}

	protected abstract void InitViewUnits();

	protected DataRecord CreateViewRecord() {
		return new DataRecord();
	}

	protected void InitFromIntent() {}

	public DataRecord GetViewRecord() {
		if (mRecord == null) {
			mRecord = CreateViewRecord();	
		}
		return mRecord;
	}

	protected boolean HasInitedForResume()  {
		return mRecord != null;
	}

	protected void InitForResume() {
		InitFromIntent();
		LoadRecord();
		GetViewRecord().SetOwner(this);

		setContentView(GetViewConfig().GetViewLayoutId());	
		InitViews();
		// The result stays canceled unless a subclass sets RESULT_OK, as a save does.
		setResult(RESULT_CANCELED);
	}

	void InitViews() {
		SetupListAdapt();
		InitBar();
	}

	void SetupListAdapt() {
		mAdaptor = CreateAdapter();
		// Each new adapter gets its own observer; the base OnDataChanged only logs.
		mAdaptor.registerDataSetObserver(
						new DataSetObserver() {
					
					@Override
					public void onChanged() {
						OnDataChanged();
					}});
		getListView().setAdapter(mAdaptor);
	}

	protected void InitBar() {
		new BarCmdsAgent(this, 
				mRecord.GetViewConfig()) {

			@Override
			protected BarCmd[] GetCmds() {
				return GetBarCmdsInfo();
			}
		}.Activate();
	}

	protected BaseAdapter CreateAdapter() {
		return new DataViewAdaptor(this, 
				mRecord.PackDatas(),
				GetViewConfig().GetViewItemId(),
				GetViewConfig().GetInternalKeys(),
				GetViewConfig().GetResIds());
	}

	protected BarCmd[] GetBarCmdsInfo() {
		return null;
	}

	class DataViewAdaptor extends SimpleAdapter {

		public DataViewAdaptor(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// plain TextView rows are not recycled for other items
			convertView = convertView != null && 
					(convertView instanceof TextView) ?
					null : convertView;
			// SimpleAdapter inflates a new row when convertView is null, and then the unit at the
			// same position may wrap or replace that view through OnViewCreated.
			View v = super.getView(position, convertView, parent);
			if (v != null)
				v = mRecord.GetUnit(position).OnViewCreated(
								DataListActivity.this, v);
			return v;
		}
	}

	protected BroadcastAgent GetBroadcastAgent() {
		if (mAgent == null)
			mAgent = new BroadcastAgent();
		return mAgent;
	}

	protected void Refresh() {
		SetupListAdapt();
	}

	@Override
	public void OnUserEntered(boolean changed, String input) {
		if (changed) {
			// Refresh rebuilds the adapter from PackDatas, so changed unit info appears only when
			// changed is true.
			Refresh();
		}
	}

	protected void OnDataChanged() {
		LogBase.DoLog(DataListActivity.class, "data changed");
	}
	
	protected void InitBroadcastAgent() {
		GetBroadcastAgent().AddActionResponsor(DBEvents.DATA_CHANGED, GetDataChangeResponsor());
	}
}
