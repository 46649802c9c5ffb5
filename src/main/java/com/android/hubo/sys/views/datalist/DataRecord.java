/*
 * Ordered list of DataUnits for one list screen, with its ViewConfig and owner. Row position i
 * maps to unit i, and PackDatas turns each unit's info map into row data for a SimpleAdapter.
 */
package com.android.hubo.sys.views.datalist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class DataRecord {
	public interface DataRecordOwner {

		void Rebuild();
		void OnUserEntered(boolean changed, String input);
	}

	ViewConfig mViewConfig;

	public void SetViewConfig(ViewConfig vc) {
		mViewConfig = vc;
	}
	
	ArrayList<DataUnit> mDatas;
	DataRecordOwner mOwner;

	public ArrayList<DataUnit> GetDatas() {
		if (mDatas == null)
			mDatas = new ArrayList<DataUnit>();
		return mDatas;
	}

	public DataUnit GetUnit(int pos) {
		// Only the upper bound is asserted; a negative pos throws IndexOutOfBoundsException from
		// ArrayList.
		Assert.assertTrue(pos < GetDatas().size());
		return GetDatas().get(pos);
	}

	public void SetOwner(DataRecordOwner owner) {
		// Units added after this call don't get the owner, so callers call SetOwner after loading.
		mOwner = owner;
		for (DataUnit unit : GetDatas()) {
			unit.SetOwner(mOwner);
		}
	}

	public void AddUnit(DataUnit unit) {
		GetDatas().add(unit);
	}

	public ViewConfig GetViewConfig() {
		if (mViewConfig == null) {
			mViewConfig = new ViewConfig();
		}
		return mViewConfig;
	}

	public List<? extends Map<String, ?>> PackDatas() {
		ArrayList<Map<String, ?>> datas = 
				new ArrayList<Map<String, ?>>();

		for (DataUnit unit : GetDatas()) {
			datas.add(unit.GetInfo());
		}
		return datas;
	}
}
