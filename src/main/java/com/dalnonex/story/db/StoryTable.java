/*
 * Stories table holding title, type, author, status, difficulty and cost. GetRecordClass chooses
 * each record's class from its TYPE value through StoryFactory. OnUserSwitch pushes the current
 * player's default status into each story; PackageTable calls it for this table and for each
 * package table. Table changes are broadcast through a BroadcastWhenTableChange agent. The
 * protected constructor lets PackageStoryTable reuse these columns under its own name.
 */
package com.dalnonex.story.db;

import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.BroadcastWhenTableChange;
import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.sys.db_base.TableChangeAgent;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.Helper;
import com.dalnonex.story.Settings;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.story.StoryFactory;

public class StoryTable extends RecordsTable
{
	public static final String TITLE = "TITLE";
	public static final String TYPE = "TYPE";
	public static final String AUTHOR = "AUTHOR";
	public static final String STATUS = "STATUS";
	public static final String DIFFCULTY = "DIFFCULTY";//integer
	public static final String COST = "COST"; // integer
	
	public StoryTable()
	{
		this(Settings.STORY_TABLE);
	}
	protected StoryTable(String name)
	{
		super(name);
	}
	// update each story with the current user's default status.
	public void OnUserSwitch()
	{
		LogBase.DoLog(StoryTable.class, "OnUserSwitch");
		// Read once before the loop, so every story gets the same status.
		String initStatus = Helper.GetCurrent().GetDefaultStatus();
		for(BaseTableRecord record : GetRecords())
		{
			Story s =(Story) record; 
			s.OnUserSwitch(initStatus);
		}
	}
	@Override
	protected TableChangeAgent CreateTableChangeAgent()
	{
		return new BroadcastWhenTableChange(this);
	}
	@Override
	protected Class<? extends BaseTableRecord> GetRecordClass(Bundle info)
	{
		// The TYPE text stored in the row decides which Story subclass loads it.
		return StoryFactory.GetRecordClass(info.getString(TYPE)).asSubclass(BaseTableRecord.class);
	}
	@Override
	protected void AddSelfColumns()
	{
		super.AddSelfColumns();
		AddColumn(TITLE,TypeAdapt.TYPE_TEXT);
		AddColumn(TYPE, TypeAdapt.TYPE_CHOISE);
		AddColumn(AUTHOR,TypeAdapt.TYPE_TEXT);
		AddColumn(STATUS,TypeAdapt.TYPE_CHOISE);
		AddColumn(DIFFCULTY,TypeAdapt.TYPE_INT);
		AddColumn(COST,TypeAdapt.TYPE_INT);
		
	}

}
