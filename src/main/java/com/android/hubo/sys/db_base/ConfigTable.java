package com.android.hubo.sys.db_base;

import android.content.ContentValues;
import android.os.Bundle;

import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.type_adapt.TypeUnit;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;
import java.util.HashMap;

/**作为存储简单设置数据的表<br>
 * 抽象类，新建表的方法是new table_name extends ConfigTable<br>
 * 在handle函数内部定义需要抽取的key
 * */
public abstract class ConfigTable extends BaseTable
{
	//Interfaces--
	
	//Definition of db keys----------------
	public static final String FEILD_NAME = "key_name";
	/**
	 * Each row holds one setting, with its name in key_name and its value in key_value.
	 */
	public static final String FEILD_VALUE = "key_value";
	
	//The following 8 items can be reserved for special keys in the derivated table
    public static final String KEY_EXTRA_1 = "key_extra1";
    public static final String KEY_EXTRA_2 = "key_extra2";
    public static final String KEY_EXTRA_3 = "key_extra3";
    public static final String KEY_EXTRA_4 = "key_extra4";
    public static final String KEY_EXTRA_5 = "key_extra5";
    public static final String KEY_EXTRA_6 = "key_extra6";
    public static final String KEY_EXTRA_7 = "key_extra7";
    public static final String KEY_EXTRA_8 = "key_extra8";

    //Used to return by GetColumnDetail function
	public String[] GetColumnsDetailArray()
	{
		// These are 10 columns in name and type pairs. The extra columns are integer for 1 to 4
		// and TEXT for 5 to 8.
		String[] configColumns = new String[]
		{
			//The name of the key dealed, eg. main user id is key_name while it's value is the real id.
			FEILD_NAME,	TypeAdapt.TYPE_TEXT,
			
			//The value corresponding to the key dealed.
			FEILD_VALUE,	TypeAdapt.TYPE_TEXT,
				
			KEY_EXTRA_1,	TypeAdapt.TYPE_INT,
			KEY_EXTRA_2,	TypeAdapt.TYPE_INT,
			KEY_EXTRA_3,	TypeAdapt.TYPE_INT,
			KEY_EXTRA_4,	TypeAdapt.TYPE_INT,
			
			KEY_EXTRA_5,	TypeAdapt.TYPE_TEXT,
			KEY_EXTRA_6,	TypeAdapt.TYPE_TEXT,
			KEY_EXTRA_7,	TypeAdapt.TYPE_TEXT,
			KEY_EXTRA_8,	TypeAdapt.TYPE_TEXT
		};
		
		return configColumns;
	}
	
    //End of definition of db keys----------------
	
	final public static String VALUE_TRUE = "TRUE";
	final public static String VALUE_FALSE = "FALSE";
	
	//Interfaces--ENDED
	
	//Constructor
	public ConfigTable(String tableName) {super(tableName);}
	
	//Generic Handle function, must be defined in the derivated class
	abstract protected boolean Handle(String name, String value, Bundle infos);
	
	public static String GetBooleanStr(boolean bTrue)
	{
		return bTrue ? VALUE_TRUE : VALUE_FALSE;
	}
	
	//Whether the boolean value is true or not, return default if no string is given 
    public static boolean GetBooleanValue(String stringValue, boolean valueDefault)
	{
		boolean bTrue = valueDefault;
		
		if(null != stringValue)
		{
			// Only the exact, case-sensitive "TRUE" counts as true. Any other non-null string is
			// false.
			bTrue = stringValue.equals(VALUE_TRUE);
		}
		
		return bTrue;
	}
    
    Bundle mInfos;
    HashMap<String, TypeUnit> mUnits;
    
    protected Bundle GetInfos()
    {
    	if(null == mInfos)
    	{
    		mInfos = new Bundle();
    	}
    	return mInfos;
    }
    
    protected void LoadKeys()
    {
		// Null records, from a table in error or a failed load, leave every setting unloaded.
		ArrayList<Bundle> records = GetDBRecords();
		if(null != records)
		{
			int len = records.size();
			
			for(int i = 0; i < len; i++)
			{
				LoadRecord(records.get(i));
			}
		}
    }
    

    public void OnDestroy()
    {
    	// After this, GetInfos hands out a fresh empty bundle.
    	mInfos = null;
    	super.OnDestroy();
    }
    
	//Save a record
	protected void CommSaveValue(String key, String value)
	{
		Bundle rec = new Bundle();
		rec.putString(FEILD_NAME, key);
		rec.putString(FEILD_VALUE, value);

		TableMgr tableMgr = DbTools.GetTableMgr();
		tableMgr.Insert(rec, this);
	}
	
	//Action when unknown name is input
	protected void OnUnknownInfo(Bundle record)
	{
		LogBase.DoLogE(ConfigTable.class, "Unknown name = " + record.getString(FEILD_NAME));
	}
	
	//Set string value of the key
	protected void SaveString(String key, String value, boolean toDB)
	{
		GetInfos().putString(key, value);
		
		if(toDB)
		{
			UpdateValue(key, value);
		}
	}
	
	//Set Int value of the key
	protected void SaveInt(String key, Integer value, boolean toDB)
	{
		// The Integer is unboxed here, so a null value throws NullPointerException.
		GetInfos().putInt(key, value);
		
		if(toDB)
		{
			UpdateValue(key, Integer.toString(value));
		}
	}	
	
	//Set Boolean value of the key
	protected void SaveBoolean(String key, boolean value, boolean toDB)
	{
		GetInfos().putBoolean(key, value);
		
		if(toDB)
		{
			UpdateValue(key, GetBooleanStr(value));
		}
	}	
	
	protected void UpdateValue(String key, String value)
	{
		ContentValues values = new ContentValues();
		values.put(FEILD_VALUE, value);
		
		//Double the quotes so the key can't break out of the quoted literal
		String quotedKey = (null == key) ? null : key.replace("\"", "\"\"");
		// For the key a"b the clause becomes key_name = "a""b".
		String whereClause = FEILD_NAME + " = \"" + quotedKey + "\"";
		
		TableMgr tableMgr = DbTools.GetTableMgr();
		// This is update then insert: a new row is written only when no existing row matched the
		// name.
		int nUpdated = tableMgr.Update(values, GetName(), whereClause);
		
		//If not exists, insert into the DB
		if(nUpdated == 0)
		{
			CommSaveValue(key, value);
		}
	}

	//Common load record function
	protected void LoadRecord(Bundle rec)
	{
		String name = rec.getString(FEILD_NAME);
		String value = rec.getString(FEILD_VALUE);
		
		// Handle returns false for names the subclass does not know. Those rows are logged and
		// skipped.
		if(!Handle(name, value, rec))
		{
			this.OnUnknownInfo(rec);
		}
        
	}
	

}
