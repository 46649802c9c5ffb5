package com.android.hubo.sys.db_base;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.type_adapt.TypeUnit;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Each table is described by a flat array of column name and type pairs. IsSelfOk parses that
 * array on demand. Pack, Unpack, GetColumnsDetail and GetAllColumnsStr return null until the check
 * passes.
 */
public abstract class BaseTable
{	
	protected static final String TAG = "hubo_BaseTable";
	
	/**
	 * Each column takes two array entries, the key and then its type. A 20-entry array gives 10
	 * columns.
	 */
	final protected static int ARRAY_COUNT_OF_INFO = 2;
	//Name
	private String mName;

	// Define the columns
	protected int mColumnCount;
	String[] mColumnInfos;
	String[] mColumnKeys;
	String[] mColumnTypes;
	
	//Constructor
	public BaseTable(String name)
	{
		mName = name;
		DbTools.Log(LogBase.DEBUG, TAG, "table " + name + " created", true);
	}
	
	//Table's created tag
	private boolean mCreated = false;
	
	//Self's status, if error occurs, this will be set to false
	protected boolean mSelfOk = false;
	
	//To determine the base attributes is right or not
	public abstract String[] GetColumnsDetailArray();
	
	protected abstract void LoadKeys();
	protected abstract void SaveKeys();
	
	/**
	 * Notify the table that we're ready for re create the table in DB.
	 * Called after table created and ready for reCreate.
	 */
	protected boolean mIsReCreating = false;
	public void InformRecreating(boolean reCreating)
	{
		mIsReCreating = reCreating;
	}
	
	public void PostDBChange()
	{
		GetTableChangeAgent().PostDBChange();
	}
	
	
	/***Common Access Interfaces***/	
	public String GetName(){return mName;}
	
	/**An interface that tells whether the table is created or not;<br> 
	 * If the table hasn't informed creating yet, then return false*/
	public boolean IsTableExist(){return mCreated;}
	
	/**Tell the table itself finished creating <br>
	 * 1, if haven't load, we should load key datas<br>
	 * 2, if recreating, we should create it in DB
	 * 	    and then save keys has load from the backup DB, 
	 *  		back to the new one<br>*/
	public void OnCreated()
	{
		//Load keys first
		if(!mCreated) LoadKeys();
		
		//Set eventually
		mCreated = true;
		
		//Handle re creating
		if(mIsReCreating)
		{
			//action
			DbTools.Log(LogBase.INFO, TAG, "table " + GetName() + " Recreating!!!!!!!!!!!!", false);
			// The flag is cleared before the refresh, so any later OnCreated takes the plain path
			// and does not refresh again.
			InformRecreating(false); 
			
			//Have the table re created.
			TableMgr tableMgr = DbTools.GetTableMgr();
			// Keys were loaded only on the first OnCreated. SaveKeys must run after the refresh so
			// those keys are written into the recreated table.
			tableMgr.RefreshTable(this);
			
			//Save keys back. 
			SaveKeys();
		}
	}
	
	/**
	 * Once mErrMsg is set, IsSelfOk returns false on every call, forced or not, because this class
	 * never sets it back to null.
	 */
	protected void OnError(String errMsg)
	{
		mErrMsg = errMsg;
		mSelfOk = false;
		DbTools.Log(LogBase.ERROR, TAG, errMsg, true);
	}
	
	//The error msg, null means no error happened
	protected String mErrMsg = null;
	
	public Uri GetTableUri()
	{
		return Uri.parse("content://" + DbTools.GetDbAuth() + "/" + mName);
	}
	
	
	
	/**Get the string about the infos of the keys*/
	protected String ColumnInfoToString(String name, String type, boolean last)
	{
		// The last column gets no trailing comma, so two columns join as "a TEXT,b integer".
		return name + " " + type + (last? "":",");
	}
	
	//Calc out the column count and the columns' info using the column infos
	protected void ParseColumns()
	{
		// Integer division would drop an odd trailing entry, but IsSelfOk rejects odd lengths
		// before this runs.
		mColumnCount = mColumnInfos.length/ARRAY_COUNT_OF_INFO;
		mColumnKeys = new String[mColumnCount];
		mColumnTypes = new String[mColumnCount];
		
		for(int i = 0; i < mColumnCount; i++)
		{
			mColumnKeys[i] = mColumnInfos[ARRAY_COUNT_OF_INFO * i];
			mColumnTypes[i] = mColumnInfos[ARRAY_COUNT_OF_INFO * i + 1];
		}
	}
	
	public boolean IsSelfOk()
	{
		return IsSelfOk(false);
	}
	
	//Observer Manager
	protected TableChangeAgent mTableChangeAgent;
	
	protected TableChangeAgent CreateTableChangeAgent()
	{
		return new TableChangeAgent(this);
	}
	
	/**
	 * The agent is created lazily on first use. Subclasses pick the agent type by overriding
	 * CreateTableChangeAgent.
	 */
	public TableChangeAgent GetTableChangeAgent()
	{
		if(null == mTableChangeAgent)
		{
			mTableChangeAgent = CreateTableChangeAgent();
		}
		return mTableChangeAgent;
	}
	
	//Function to end a table's lifecycle
	public void OnDestroy()
	{
		//Clear Observers
		TableChangeAgent tableChangeAgent = GetTableChangeAgent();
		// This goes through the getter, so an agent may be created here only to be destroyed.
		tableChangeAgent.OnTableDestroy();
	}
	
	
	/**
	 * A cached true is returned unless forcedCheck is set. Otherwise the column array is re-read
	 * and rejected when null, shorter than one pair, or of odd length, then parsed again.
	 */
	protected boolean IsSelfOk(boolean forcedCheck)
	{
		if(!forcedCheck && mSelfOk)
		{
			return true;
		}
		else
		{
			if(null != mErrMsg)
			{
				 mSelfOk = false;
			}
			else
			{
				do{
					//Columns
					mColumnInfos = GetColumnsDetailArray();
					if(null == mColumnInfos || mColumnInfos.length < ARRAY_COUNT_OF_INFO || mColumnInfos.length % 2 != 0) 
					{
						mSelfOk = false;			
						break;
					}
					
					mSelfOk = true;
				}while(false);
				
				if(mSelfOk)
					ParseColumns();
			}
			
			return mSelfOk;
		}
	}
	
	String GetSqlType(int columnIndex)
	{
		// columnIndex must be below mColumnCount. The declared type is mapped through its TypeUnit
		// to the SQL type key.
		return DbTools.GetTypeUnit(mColumnTypes[columnIndex]).GetSqlKey();
	}
	
	TypeUnit GetTypeUnit(String columnKey)
	{
		for(int i = 0; i < mColumnCount; i++)
		{
			if(mColumnKeys[i].equals(columnKey))
				return DbTools.GetTypeUnit(mColumnTypes[i]);
		}
		// Returns null when the key is not one of this table's columns. The search is linear over
		// all columns.
		return null;
	}
	
	public String GetColumnsDetail()
	{
		if(!IsSelfOk())
		{
			return null;
		}
		
		//Table Column Infos
		String detail = "";
		for(int i = 0; i < mColumnCount; i++)
		{		
			detail += ColumnInfoToString(mColumnKeys[i], GetSqlType(i), i == mColumnCount - 1);
		}
		
		return detail;
	}
	
	public Bundle Unpack(Cursor cursor)
	{
		if(!IsSelfOk())
		{
			return null;
		}
		
		Bundle info = new Bundle();
		
		for(int i = 0; i < mColumnCount; i++)
		{			
			// The result of UnpackColumnValue is not checked, so a column that fails to unpack is
			// simply absent from the bundle.
			UnpackColumnValue(cursor, info, mColumnKeys[i], GetSqlType(i), i);
		}
		
		return info;
	}
	
	public ContentValues Pack(Bundle info)
	{
		if(!IsSelfOk())
		{
			return null;
		}
		
		ContentValues values = new ContentValues();
		
		for(int i = 0; i < mColumnCount; i++)
		{		
			// Columns declared as an autoincrement primary key are left out so the database
			// assigns them. The match is an exact, case-sensitive string comparison.
			if(!mColumnTypes[i].equals(TypeAdapt.TYPE_INT_INCR))
			{
				// A single failing column discards the whole ContentValues.
				if(!PackColumnValue(values, info, mColumnKeys[i], GetSqlType(i)))
					return null;
			}
		}
		
		return values;
	}
	
	public ArrayList<Bundle> ToRecords(Cursor cursor)
	{
		// The cursor is always closed here, so callers must not use it afterwards. Every row is
		// asserted to unpack to a non-null bundle.
		Assert.assertTrue( cursor != null);
		
		ArrayList<Bundle> records = new ArrayList<Bundle>();
		
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			Bundle info = this.Unpack(cursor);
			Assert.assertTrue(null != info);
			records.add(info);
			
			cursor.moveToNext();
		}
		cursor.close();
		
		return records;
	}
	
	//Get records from DB
	protected ArrayList<Bundle> GetDBRecords()
	{
		// Returns null when the table is not ok or loading failed, but an empty list for an empty
		// table.
		ArrayList<Bundle> datas = null;
		
		if(IsSelfOk())
		{
			Cursor cursor = LoadDatasFromDB();
			if(null != cursor)
				datas = ToRecords(cursor);
		}
		
		return datas;
	}
	
	public String GetAllColumnsStr()
	{
		if(!IsSelfOk())
		{
			return null;
		}
		
		//Table Column Infos
		String str = "";
		for(int i = 0; i < mColumnCount; i++)
		{		
			str += mColumnKeys[i] + (i == mColumnCount - 1 ? "" : ", ");
		}
		
		return str;
	}
	
	/**An interface to copy value from Bundle to ContentValues
	 * @param values Output ContentValues to store pack result
	 * @param info Input Bundle to get data unpacked
	 * @param key The key of the mColumnInfos, also the key in the ContentValues
	 * @param valueType the data type attached to the key <br>
	 *@see TypeUnit*/
	public static boolean PackColumnValue(ContentValues values, Bundle info, String key, String valueType)
	{
		Assert.assertTrue(values != null && info != null && key != null && valueType != null);
		
		try
		{
			TypeUnit unit = DbTools.GetTypeUnit(valueType);
			unit.BundleToContentValue(key, info, values);
		}
		catch(Exception e)
		{
			DbTools.Log(LogBase.ERROR, TAG, "Pack Exception " + e, false);
			e.printStackTrace();
			return false;
		}
		
		// Any exception from the TypeUnit is logged and reported as false instead of being thrown.
		return true;
	}
	
	/**An interface to copy value from Cursor to Bundle
	 * @param cursor The head Cursor
	 * @param info Input Bundle to store unpack result
	 * @param key The key of the mColumnInfos, also the key in the Bundle
	 * @param valueType the data type attached to the key <br>
	 * @see TypeUnit*/
	public static boolean UnpackColumnValue(Cursor cursor, Bundle info, String key, String valueType, int index)
	{
		Assert.assertTrue(cursor != null && info != null && key != null && valueType != null);
		
		try
		{
			TypeUnit unit = DbTools.GetTypeUnit(valueType);
			unit.CursorToBundle(cursor, index, key, info);
		}
		catch(Exception e)
		{
			DbTools.Log(LogBase.ERROR, TAG, "Unpack Exception " + e, false);
			return false;
		}
		
        return true;	
	}
	
	protected Cursor LoadDatasFromDB()
	{
		TableMgr tableMgr = DbTools.GetTableMgr();
		Cursor cursor = tableMgr.GetAllDatas(this);
		if(null == cursor)
		{
			// A null cursor puts the table into the permanent error state through OnError.
			OnError("Failed to load data from table " + GetName());
		}
		return cursor;
	}
	
	/**
	 * The display text is either a literal string or a resource id. NO_DISPLAY means the
	 * literal string is used.
	 */
	abstract public static class TableRecord
	{
		public static final String FEILD_DISPLAY= "key_display";
		public static final String FEILD_DISPLAY_ID= "key_display_id";
		protected String DisplayName;
		
		public static final int NO_DISPLAY = -1;
		
		//Display id for language changing.
		public int DisplayNameId = NO_DISPLAY;

		//Constructor
		public TableRecord(){}
		
		public TableRecord(Bundle info)
		{
			FromBundle(info);
		}
		
		public String GetDisplay()
		{
			if(DisplayNameId == NO_DISPLAY)
				return DisplayName;
			else
				return DbTools.GetResString(DisplayNameId);
		}
		
		/**Set the name, then the nameId is set to NO_DISPLAY*/
		public void SetDisplayName(String displayName)
		{
			DisplayName = displayName;
			DisplayNameId = NO_DISPLAY;
		}
		
		/**Set resource id, then set the name accordingly
		 * @param rid*/
		public void SetNameResId(int rid)
		{
			DisplayNameId = rid;
			// Passing NO_DISPLAY clears the id but keeps whatever name was set before.
			if(rid != NO_DISPLAY)
				DisplayName = DbTools.GetResString(DisplayNameId);
		}
		
		public String GetWhereClause()
		{
			return null;
		}
		
		public ContentValues GetUpdateValues()
		{
			return null;
		}
		
		public Bundle Pack()
		{
			Bundle info = new Bundle();
			PackSelf(info);
			return info;
		}
		
		protected void PackSelf(Bundle info)
		{
			info.putInt(FEILD_DISPLAY_ID, DisplayNameId);
			info.putString(FEILD_DISPLAY, DisplayName);
		};
		
		/**The flow is <ul>
		 * <li> call PackSelf: Used by table to write data to a bundle
		 * <li> And then call this function to do real things to record <ul>
		 */
		protected void FromBundle(Bundle info)
		{
			// A missing id reads as NO_DISPLAY, so the stored literal name is used.
			DisplayNameId = info.getInt(FEILD_DISPLAY_ID, NO_DISPLAY);
			
			if(DisplayNameId == NO_DISPLAY)
				SetDisplayName(info.getString(FEILD_DISPLAY));
			else
				SetNameResId(DisplayNameId);
		}
	}
}
