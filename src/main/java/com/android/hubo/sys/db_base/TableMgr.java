/*
 * Keeps a registry of BaseTable objects by name, plus a UriMatcher whose match code for each table
 * is that table's index in a parallel name list, so a content Uri under the database authority
 * resolves to its table. Schema work (create, delete, refresh) runs SQL built by SqlCmd through
 * DbTools. Row work calls the database from DbTools.GetDB(), and an SQLException there is logged
 * and turned into -1 or false. AddTable and RemoveTable must keep the name list and the matcher
 * codes in step. A handler named DBThread is created on first request and reused after that.
 */
package com.android.hubo.sys.db_base;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;

import com.android.hubo.sys.utils.HandlerWrap;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;
import java.util.HashMap;

public class TableMgr
{
	private static final String TAG = "hubo_TableMgr";
	//root elems
	private UriMatcher sUriMatcher;
	HashMap<String,BaseTable> mTables;
	ArrayList<String> mTabNames;

	HandlerWrap mDbHandler;
	// --------------------------------------------------------------------
	public TableMgr()
	{
		HandlerWrap.Main();
	}
	// --------------------------------------------------------------------
	public HandlerWrap GetDBHandler()
	{
		if (mDbHandler == null)
		{
			mDbHandler = HandlerWrap.ThreadHandler.Create("DBThread", 1);
		}
		return mDbHandler;
	};
	UriMatcher GetUriMatcher()
	{
		if (sUriMatcher == null)
		{
			sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		}
		return sUriMatcher;
	};
	ArrayList<String> GetTabNames()
	{
		if (mTabNames == null)
		{
			mTabNames = new ArrayList<String>();
		}
		return mTabNames;
	};
	public HashMap<String, BaseTable> GetTableInfos()
	{
		if (mTables == null)
		{
			mTables = new HashMap<String, BaseTable>();
		}
		return mTables;
	};

	public BaseTable GetTableInfo(String Tab)
	{
		return GetTableInfos().get(Tab);
	};

	public BaseTable GetTableInfo(Uri Tab)
	{
		return GetTableInfos().get(UriToTabName(Tab));
	};

	public String UriToTabName(Uri Tab)
	{
		int Inx = GetUriMatcher().match(Tab);
		// The assert only runs when assertions are enabled. An unregistered Uri matches as
		// UriMatcher.NO_MATCH (-1), and get(-1) then throws IndexOutOfBoundsException.
		assert(Inx>=0 && Inx<GetTabNames().size());
		return GetTabNames().get(Inx);
	};

	public boolean AddTable(BaseTable tab, boolean createNow)
	{
		// A name that is already registered is refused with false, and the matcher and the list
		// are left untouched.
		if (GetTableInfos().containsKey(tab.GetName()))
		{
			return false;
		}
		GetTableInfos().put(tab.GetName(),tab);
		ArrayList<String> TabNames = GetTabNames();
		// the uri match code is the table's position in the name list
		GetUriMatcher().addURI(DbTools.GetDbAuth(), tab.GetName(), TabNames.size());
		// The name is added after addURI, so size() was the new index. With two tables registered,
		// a third gets code 2 and lands at index 2.
		TabNames.add(tab.GetName());
		if (createNow)
		{
			CreateTable(tab);
		}
		return true;
	};

	public void RemoveTable(BaseTable tab, boolean AlsoDel)
	{
		if (tab!=null)
		{
			GetTableInfos().remove(tab.GetName());
			GetTabNames().remove(tab.GetName());
			// the match codes follow the name list, so the matcher is built again
			sUriMatcher = null;
			// For example, removing b from [a, b, c] leaves [a, c], so c's code changes from 2 to
			// 1.
			for (int I = 0; I < GetTabNames().size(); I++)
			{
				GetUriMatcher().addURI(DbTools.GetDbAuth(), GetTabNames().get(I), I);
			}
			// Without AlsoDel only the registry entry goes away and the SQL table stays in the
			// database.
			if (AlsoDel)
			{
				DeleteTable(tab.GetName());
			}
		}
	}


	public void DeleteTable(String tab)
	{
		DbTools.RunSqlCmd(SqlCmd.GetDeleteTableCmd(tab));
	};
	public void DeleteAll()
	{
		// backwards, since RemoveTable shrinks the name list
		for (int I=GetTabNames().size()-1;I>=0;I--)
		{
			 // The true flag means every registered table is also dropped from the database.
			 RemoveTable(GetTableInfo(GetTabNames().get(I)),true);
		}
	};

	public void CreateTable(BaseTable tab)
	{
		String sql = SqlCmd.GetCreateTableCmd(tab);
		if (sql == null)
		{
			// Null SQL is logged as an error, nothing runs and OnCreated is not called.
			DbTools.Log(LogBase.ERROR,TAG,"Failed to Create Table",false);
		}
		else
		{
			DbTools.Log(LogBase.DEBUG,TAG, sql, true);
			// OnCreated is only called when RunSqlCmd reports success.
			if (DbTools.RunSqlCmd(sql))
			{
				tab.OnCreated();
			}
		}
	};
	public void RefreshTable(BaseTable tab)
	{
		// The table is dropped and then created again, so any rows it held are lost.
		DeleteTable(tab.GetName());
		CreateTable(tab);
	};

	 public long Insert(Bundle info,BaseTable tab)
	 {
		 if (tab == null)
	     {
			DbTools.Log(LogBase.ERROR,TAG,"Failed to Insert for Table is null",false);
	        return -1;
	     }
		 // Pack maps the Bundle for this table, and the insert then goes by the table's name.
		 return Insert(tab.Pack(info),tab.GetName());
	 }
	 public long Insert(Bundle info, String name)
	 {
	     BaseTable tab = GetTableInfo(name);
	     if (tab == null)
	     {
	    	DbTools.Log(LogBase.ERROR,TAG,"Failed to Find Table " + name,false);
	        return -1;
	     }
	     return Insert(info,tab);
	 };

	 public long Insert(ContentValues info, String name)
	 {
		try
		{
	        // A caught SQLException is logged and returned as -1, the same value callers get for a
	        // missing table.
	        return DbTools.GetDB().insert(name, "", info);
	     }
	    catch(SQLException E)
		{
	    	DbTools.Log(LogBase.ERROR,TAG, E.toString(),false);
	        return -1;
	     }
	};

	public int Update(ContentValues values, String table, String where)
	{
		try
		{
			DbTools.Log(LogBase.DEBUG, TAG, "table = " + table + " where = " + where, false);
	        // No selection arguments are passed, so where must carry literal values, as
	        // UniqueNameRecord.GetWhereClause builds them. An SQLException gives -1.
	        return DbTools.GetDB().update(table, values, where,null);
	     }
	    catch(SQLException E)
		{
	    	DbTools.Log(LogBase.ERROR, TAG, E.toString(),false);
	        return -1;
	     }
	};

	public boolean Delete(String name, String where)
	{
		try
		{
	        // The count of deleted rows is ignored, so true only means that no SQLException was
	        // thrown.
	        DbTools.GetDB().delete(name, where, null);
	     }
	    catch(SQLException E)
		{
	    	DbTools.Log(LogBase.ERROR, TAG, E.toString(), false);
	     return false;
	     }
	     return true;
	 };
	//---------------------------------------------------------------------------
	//---------------------------------------------------------------------------
	protected Cursor DoRawQuerry(String sql)
	{
		return DbTools.GetDB().rawQuery(sql, null);
	};

	public Cursor GetFilterDatas(BaseTable tab, String filter)
	{
		return DoRawQuerry(SqlCmd.GetSelectAllCmd(tab, filter));
	};

	public Cursor GetAllDatas(BaseTable tab)
	{
		return GetAllDatas(tab, true);
	};

	protected Cursor GetAllDatas(BaseTable tab, boolean autoCreate)
	{
		Cursor cur;
		try
		{
			cur = DoRawQuerry(SqlCmd.GetSelectAllCmd(tab, null));
		}
		catch(SQLException e)
		{
			// recreate
			DbTools.Log(LogBase.ERROR,TAG, "GetAllDatas Exception " + e,false);
			// The table is told it is being recreated, and the query is tried again with the
			// default select. If that second query also fails, its exception is not caught here.
			tab.InformRecreating(true);
			cur = DoRawQuerry(SqlCmd.GetDefaultSelectAllCmd(tab));
		}
	    return cur;
	};
}
