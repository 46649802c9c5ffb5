/*
 * Keeps a list of BaseTable objects and subscribes to each table's change agent, so a subclass
 * hears about record changes through OnTableChanged with a change code. Tables are collected with
 * AddTableToOB and are only observed once Active registers this observer with each one. Deactive
 * unregisters from each listed table but leaves the list as it is.
 */
package com.android.hubo.sys.db_base;

import java.util.ArrayList;

public abstract class TableChangeObservor
{
	public static final int ALL = 0;
	public static final int ADD = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;
	//--------------------------------------------------------------------
	ArrayList<BaseTable> mTables;
	//--------------------------------------------------------------------
	ArrayList<BaseTable> GetOBTables()
	{
		if(mTables == null)
		{
			mTables = new ArrayList<BaseTable>();
		}
		return mTables;
	};
	public TableChangeObservor()
	{
	};
	public TableChangeObservor(BaseTable Ob)
	{
		AddTableToOB(Ob);
		Active();
	};
	public void AddTableToOB(BaseTable Ob)
	{
		// indexOf compares with equals, so a table is kept once. A table added after Active is not
		// observed until Active runs again.
		if( GetOBTables().indexOf(Ob)<0)
		{
			GetOBTables().add(Ob);
		}
	};

	public abstract void OnTableChanged(BaseTableRecord record, int change);

	public void Active()
	{
		ArrayList<BaseTable> tables = GetOBTables();
		int obNum = tables.size();
		for (int I=0;I<obNum;I++)
		{
			BaseTable tab = tables.get(I);
			if (tab!=null)
			{
				tab.GetTableChangeAgent().AddObserver(this);
			}
		}
	};

	public void OnTableUnavailable(BaseTable ob)
	{
		// Only takes the table out of the list. It does not call RemoveObserver on that table's
		// agent.
		GetOBTables().remove(ob);
	};

	public void Deactive()
	{
		ArrayList<BaseTable> tables = GetOBTables();
		int obNum = tables.size();
		for (int I=0;I<obNum;I++)
		{
			BaseTable tab = tables.get(I);
			if (tab != null)
			{
				tab.GetTableChangeAgent().RemoveObserver(this);
			}
		}
	};
};
