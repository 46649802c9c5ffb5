package com.android.hubo.sys.db_base;

import android.content.ContentValues;
import android.os.Bundle;

import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.type_adapt.TypeUnit;

import junit.framework.Assert;

/**
 * The row values live in the Info bundle. mDBIndex stays NEW_RECORD (-1) until the record is added
 * to the database.
 */
public abstract class BaseTableRecord extends BaseTable.TableRecord implements Comparable<BaseTableRecord>
{
	public static final int NEW_RECORD = -1;
	//Index for DataBase 
	protected int mDBIndex = NEW_RECORD;
	
	//Index in the owner's records array
	public int mArrayIndex = -1;
	
	//Error msg
	public String Error;
	
	//The basic property is the info
	private Bundle Info;
	//The backup when user set info through my view.
	protected Bundle mBackInfo;
	
	//The table owning this record
	protected RecordsTable mOwner;
	
	//Key for DBIndex
	protected abstract String GetDBKey();
	
	//Using this to control whether can add to DB or not.
	public boolean VALID = false;
	
	//Invoked when user edited infor.
	public void OnSettingView()
	{
		// The backup is taken only once per edit session, so repeated calls keep the state from
		// before the first edit.
		if(null == mBackInfo)
			mBackInfo = new Bundle(Info);
	}
	
	//Invoked when user exit the editing view 
	public void OnExitSettingView()
	{
		mBackInfo = null;
	}
	
	//Invoked when user want to restore the records information 
	public void Restore()
	{
		if(null != mBackInfo)
			Info = new Bundle(mBackInfo);
	}
	
	
	//---------some default actions when updating the record----------------------------------------------------------
	
	protected int SortCompare(BaseTableRecord second)
	{
		return 0;
	}
	
	protected String GetSubItem(String key)
	{		
		String str = null;
		
		// TODO: this pair should make sure they exist and are valid  
		RecordsTable ownerTable = GetOwner();
		TypeUnit typeUnit = ownerTable.GetTypeUnit(key);
		if(null != typeUnit)
		{
			str =  typeUnit.ToString(GetInfo(), key); 
		}
		return str;
	}
	
	
	protected boolean IsSelf(String dbIndex)
	{
		return false;
	}
	
	protected boolean GetReadyForAdd(){return true;}
	
	protected boolean GetReadyForUpdate(){return true;}
	
	protected boolean GetReadyForDelete(){return true;}
	
	public ContentValues GetUpdateValues(){return GetOwner().Pack(Info);}
	
	public String GetWhereClause()
	{
		return null;
	}
	
	protected void PackSelf(Bundle info){info.putAll(GetInfo());}
	
	//Custom initialization
	protected void MannualInit()
	{
	}
	
	//Mainly used to retrieve the DBIndex from one Bundle. User can overwrite 
	protected void FromBundle(Bundle info)
	{
		// A missing key reads as NEW_RECORD, so such a record counts as not yet in
		// the database.
		mDBIndex = info.getInt(GetDBKey(), NEW_RECORD);
	}
	
	/**记录在数据库中的查询条件*/
	public String GetBaseDBFilter()
	{
		// Only valid for stored records. With key "id" and index 5 this gives "id = 5".
		Assert.assertTrue(mDBIndex >= 0);
		return GetDBKey() + " = " + mDBIndex;
	}
	//---------some default actions when updating the record ended----------------------------------------------------------
	
	//-----------------properties accesses---------------------------------------
	
	protected void SetInfo(Bundle info)
	{
		Info = info; 
	}
	
	public void SetArrayIndex(int index)
	{
		mArrayIndex = index;
	}
	
	//-----------------properties accesses ended---------------------------------------
	
	//-----------------Accesses------------------------------------------------------------
	
	public int GetDBIndex() {return mDBIndex;}
	public int GetArrayIndex(){return mArrayIndex;}
	
	public Bundle GetInfo()
	{
		if(null == Info)
		{
			Info = new Bundle();
		}
		return Info;
	}
	
	
	public String GetInfo(String key)
	{
		return GetInfo().getString(key);
	}
	
	public int GetIntInfo(String key)
	{
		return GetInfo().getInt(key, 0);
	}
	
	public boolean GetBooleanInfo(String key)
	{
		return GetInfo().getBoolean(key);
	}
	
	public void SetInfo(String key, String value)
	{
		SetInfo(key, value, false);
	}
	
	public void SetInfo(String key, String value, boolean toDB)
	{
		GetInfo().putString(key, value);
		
		if(toDB)OnUpdate();;
	}
	
	public void SetInfo(String key, int value)
	{
		SetInfo(key, value, false);
	}
	
	public void SetInfo(String key, int value, boolean toDB)
	{
		GetInfo().putInt(key, value);
		
		if(toDB)OnUpdate();
	}
	
	public void SetInfo(String key, boolean value)
	{
		SetInfo(key, value, false);
	}
	
	public void SetInfo(String key, boolean value, boolean toDB)
	{
		GetInfo().putBoolean(key, value);
		
		if(toDB)OnUpdate();
	}
	
	public void SetOwner(RecordsTable owner){mOwner = owner;}
	
	public RecordsTable GetOwner()
	{
		// The owner is resolved lazily from GetMyTable, and resolved again after OnDestroy clears
		// it.
		if(null == mOwner) mOwner = GetMyTable();
		return mOwner;
	}
	
	protected abstract RecordsTable GetMyTable();
	
	//-----------------Accesses Ended --------------------------------------
	
	public void FillSelfID(Bundle idBundle)
	{
		idBundle.putString(DBAttr.TABLE_NAME, GetOwner().GetName());
	}
	
	//Default action when packing self
	public Bundle Pack()
	{
		Bundle info = new Bundle();
		PackSelf(info);
		return info;
	}
	
	//Compare 2 record into {-1, 0, 1}, the sort sequence should be defined here. 
	public int compareTo(BaseTableRecord otherRecord)
	{
		return SortCompare(otherRecord);
	}
	
	public abstract boolean IsValid();
	public boolean IsValid(boolean redeterminate)
	{
		// Only a true result is cached. A false VALID is recomputed on every call.
		if(!redeterminate && VALID)
			;
		else
			VALID = IsValid();
		return VALID;
	}
	
	//Constructor
	public BaseTableRecord()
	{
		VALID = false;
		MannualInit();
	}
	
	public BaseTableRecord(Bundle info)
	{
		// Unlike the default constructor, this one does not call MannualInit. A null bundle skips
		// FromBundle, so mDBIndex stays NEW_RECORD.
		Init(info);
	}
	
	public void Init(Bundle info)
	{
		SetInfo(info);
		if(null != info)
		{
			FromBundle(info);
		}
		
		//Using this to control whether can add to DB or not.
		VALID = IsValid();
	}
	
	public boolean IsRecordInDB(){return mDBIndex != NEW_RECORD;}
	
	public void Commit()
	{
		Assert.assertTrue(IsValid(false));
		
		// Whether the record is added or updated depends only on mDBIndex still being NEW_RECORD.
		if(!IsRecordInDB())
		{
			OnAdd();
		}
		else
		{
			OnUpdate();
		}
	}
	
	public boolean OnAdd()
	{
		boolean added = false;
		
		if(IsValid(false) && GetReadyForAdd())
		{
			// The row is written to the database first. Its new index is stored in Info so later
			// packs carry it, and only then is the record added to the owner's list.
			mDBIndex = GetOwner().AddRecordToDB(this);
			Info.putInt(GetDBKey(), mDBIndex);
			
			//Add to records
			GetOwner().AddToTable(this);
			
			added = true;
		}
		
		return added;
	}
	
	public boolean OnUpdate()
	{
		boolean updated = false;
		
		//To determine if satisfies conditions
		if(IsValid(false) && GetReadyForUpdate())
		{
			GetOwner().UpdateRecordToDB(this);
			
			updated = true;
		}

		return updated;
	}

	public boolean OnDelete()
	{
		boolean deleted = false;
		
		if(IsValid(false) && GetReadyForDelete())
		{
			// The row is removed from the database before the record is dropped from the owner's
			// list.
			GetOwner().DeleteRecordFromDB(this);
			
			//Delete from records
			GetOwner().DeleteFromTable(this);
			
			deleted = true;
		}
		
		return deleted;
	}
	
	public void OnDestroy()
	{
		mOwner = null;
	}
	
	public Bundle GetSelfID()
	{
		Bundle idBundle = new Bundle();
		
		FillSelfID(idBundle);
		
		return idBundle;
	}
}
