/*
 * Tracks a toggled set of selected rows for multi-choice lists, keeping positions and their values
 * in parallel lists at matching indexes and recoloring each row view to match. Preset positions
 * are applied when each row's view is first created.
 */
package com.android.hubo.sys.search;

import android.view.View;

import com.android.hubo.sys.adapt.R_Adapt;

import java.util.ArrayList;

public class MutiChoiseHelper {
	boolean mEnabled;
	ArrayList<Integer> mPositions;
	ArrayList<String> mValues;
	
	public void Enable(boolean b) {
		mEnabled=b;
	    if(mEnabled) {
	    	mPositions=new ArrayList<Integer>();
	    	mValues=new ArrayList<String>();
	    }
	}
	public boolean Enabled() { return mEnabled; }
	public ArrayList<String> GetValues() { return mValues; }
	public ArrayList<Integer> GetPositions() { return mPositions; }

	//return true to indicate we handled it
	public boolean HandleSelected(View v, int pos, String value) {
		if(mEnabled) {
			int ii=mPositions.indexOf(pos);
			boolean exists=ii!=-1;
			if(exists) {
				mPositions.remove(ii);
				mValues.remove(ii);
			} else {
				mPositions.add(pos);
				mValues.add(value);
			}
			UpdateViewColor(v, exists);
			return true;
		}
		return false;
	}
	void UpdateViewColor(View v, boolean isRemoving) {
		v.setBackgroundResource(R_Adapt.Image(isRemoving? R_Adapt.I_ITEM_BG_COMMON : R_Adapt.I_ITEM_BG_CHANGE));
	}
	
	ArrayList<Integer> mPresets;
	public void HandlePreset(ArrayList<Integer> list) {
		if(mEnabled && list!=null && list.size()!=0)
			mPresets=new ArrayList<Integer>(list);
	}

	/**
	 * Each matching preset is removed as it is applied, so a row scrolled back into view is not
	 * toggled off again.
	 */
	void HandlePreset(View v, int pos, String value) {
		if(mPresets!=null) {
			for(int ii=0; ii<mPresets.size(); ii++) {
				if(mPresets.get(ii).intValue()==pos) {
					mPresets.remove(ii);
					HandleSelected(v, pos, value);
				}
			}
		}
	}

	public void OnViewCreated(View v, int pos, String value) {
		if(mEnabled) {
			HandlePreset(v, pos, value);
			// Recolors every created view, since a recycled view may still show another row's
			// background.
			UpdateViewColor(v, mPositions.indexOf((Integer)pos)==-1);
		}
	}
}
