package com.android.hubo.sys.db_base;

import android.os.Bundle;

import com.android.hubo.sys.adapt.AppAdapt;

/**
 * Changes are announced as app broadcasts instead of through an observer list, so AddObserver and
 * RemoveObserver do nothing.
 */
public class BroadcastWhenTableChange extends TableChangeAgent
{
	public BroadcastWhenTableChange(BaseTable table)
	{
		super(table);
	}
	public void OnTableDestroy()
	{
		Bundle bundle = new Bundle();
		bundle.putString("TABLE_NAME", mOwner.GetName());
		AppAdapt.Instance().SendBroadcast("TABLE_DELETED", bundle);
		
		mOwner = null;
	}
	
	public void AddObserver(TableChangeObservor obs)
	{
		
	}
	
	public void RemoveObserver(TableChangeObservor obs)
	{
		
	}

	public void PostDBChange()
	{
		PostDBChange(null, TableChangeObservor.ALL);
	}
	
	public void PostDBChange(BaseTableRecord changedRecord, int changeType)
	{
		if(mInformOrNot)
		{
			Bundle bundle = new Bundle();
			
			bundle.putString("TABLE_NAME", mOwner.GetName());
			
			// A record key is sent only for UniqueNameRecord changes.
			if(null != changedRecord && changedRecord instanceof UniqueNameRecord)
			{
				String recordName = ((UniqueNameRecord)changedRecord).GetName();
				bundle.putString("RECORD_KEY", recordName);
			}
			bundle.putInt("CHANGE_TYPE", changeType);
			
			AppAdapt.Instance().SendBroadcast("DATA_CHANGED", bundle);
		}
	}
	
	public void SetInformOBTag(boolean toInform)
	{
		// A broadcast is posted only on a false-to-true switch, as one catch-up notice with change
		// type 0.
		boolean informChanged = (mInformOrNot != toInform) && toInform;
		
		//Set the value
		mInformOrNot = toInform;
		
		//Inform
		if(informChanged)
		{
			PostDBChange();
		}
	}
}
