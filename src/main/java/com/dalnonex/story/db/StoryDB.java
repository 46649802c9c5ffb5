/*
 * Database subclass plus static lookups that fetch each table from the DbTools table manager by
 * name and cast it to its type. CanDBNotOnSd returns true.
 */
package com.dalnonex.story.db;

import com.android.hubo.sys.db_base.DBOutInterface;
import com.android.hubo.sys.db_base.DbTools;
import com.android.hubo.sys.db_base.MyDataBase;
import com.dalnonex.story.Settings;

public class StoryDB extends MyDataBase
{

	public StoryDB(DBOutInterface handler)
	{
		super(handler);
	}
	protected boolean CanDBNotOnSd()
	{
		return true;
	}
	
	/**
	 * The package key is turned into the table name first; if a table of another type is
	 * registered under that name, the cast throws ClassCastException.
	 */
	public static StoryTable GetStoryTable(String pkgKey)
	{
		String table = PackageStoryTable.ToTableName(pkgKey);
		return (PackageStoryTable)DbTools.GetTableMgr().GetTableInfo(table);
	}
	public static PackageTable GetPackageTable()
	{
		return (PackageTable)DbTools.GetTableMgr().GetTableInfo(Settings.PACKAGE_TABLE);
	}
	public static StoryTable GetStoryTable()
	{
		return (StoryTable)DbTools.GetTableMgr().GetTableInfo(Settings.STORY_TABLE);
	}
	public static PlayerTable GetPlayerTable()
	{
		return (PlayerTable)DbTools.GetTableMgr().GetTableInfo(Settings.PLAYER_TABLE);
	}
	public static ActionTable GetActionTable()
	{
		return (ActionTable)DbTools.GetTableMgr().GetTableInfo(Settings.ACTION_TABLE);
	}

}
