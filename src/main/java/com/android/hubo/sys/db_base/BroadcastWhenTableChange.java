/*
 * Turns table changes into app-wide broadcasts through AppAdapt and keeps no observers, since
 * AddObserver and RemoveObserver have empty bodies. A change post carries the table name, the
 * change type and, for a UniqueNameRecord, the record's name; destroying the table sends
 * TABLE_DELETED and then drops the owner.
 */
package com.android.hubo.sys.db_base;

import android.os.Bundle;

import com.android.hubo.sys.adapt.AppAdapt;
import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.db_base.DbConst.DBEvents;

public class BroadcastWhenTableChange extends TableChangeAgent
{
	public BroadcastWhenTableChange(BaseTable table)
	{
		super(table);
	}
	public void OnTableDestroy()
	{
		Bundle bundle = new Bundle();
		bundle.putString(DBAttr.TABLE_NAME, mOwner.GetName());
		AppAdapt.Instance().SendBroadcast(DBEvents.TABLE_DELETED, bundle);
		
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
			
			bundle.putString(DBAttr.TABLE_NAME, mOwner.GetName());
			
			if(null != changedRecord && changedRecord instanceof UniqueNameRecord)
			{
				String recordName = ((UniqueNameRecord)changedRecord).GetName();
				bundle.putString(DBAttr.RECORD_KEY, recordName);
			}
			bundle.putInt(DBAttr.CHANGE_TYPE, changeType);
			
			AppAdapt.Instance().SendBroadcast(DBEvents.DATA_CHANGED, bundle);
		}
	}
	
	public void SetInformOBTag(boolean toInform)
	{
		// Only a switch from off to on sends a catch-up PostDBChange with type ALL; turning off,
		// or setting the same value again, sends nothing.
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
