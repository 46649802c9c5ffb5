/*
 * Holds story packages with their source file, size and enable flag, and keeps their story tables
 * in step with the current user. The constructor registers a BroadcastAgent for USER_SWITCHED. On
 * that event the main story table and then each package's table reapply the new user's status, and
 * STORY_TABLE_READY is broadcast from a ThreadUnit. Each package is activated as it loads, and the
 * same ready broadcast fires once all records have loaded.
 */
package com.dalnonex.story.db;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.utils.BroadcastAgent;
import com.android.hubo.sys.utils.Responsor;
import com.android.hubo.sys.utils.ThreadUnit;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.App;
import com.dalnonex.story.Events;
import com.dalnonex.story.Settings;
import com.dalnonex.story.packages.StoryPackage;

public class PackageTable extends RecordsTable
{
	public static final String DIR = "DIR";
	public static final String NAME = "NAME";
	public static final String AUTHOR = "AUTHOR";
	public static final String DISCRIPTION = "DISCRIPTION";
	public static final String TYPE = "TYPE";
	public static final String STATUS = "STATUS";
	public static final String COST = "COST"; // integer
	public static final String SRC_KEY = "SRC_KEY"; // pkg key
	public static final String SORT = "SORT";
	public static final String SRC_SIZE = "SRC_SIZE"; // long
	public static final String SRC_DIR = "SRC_DIR";
	public static final String SRC_FILE = "SRC_FILE";
	public static final String ENABLE = "ENABLE"; // boolean
	
	BroadcastAgent mAgent;
	
	public final static String[] InfosFromFile = 
	{
		NAME,AUTHOR,DISCRIPTION,TYPE,STATUS,
	};
	
	public PackageTable()
	{
		super(Settings.PACKAGE_TABLE);
		// Listening starts as soon as the table is constructed.
		mAgent = new BroadcastAgent();
		mAgent.AddActionResponsor(Events.USER_SWITCHED, CreateUserChangeResponsor());
		App.Instance().StartAgent(mAgent);
	}

	
	@Override
	protected Class<? extends BaseTableRecord> GetRecordClass(Bundle info)
	{
		return StoryPackage.class;
	}
	
	Responsor CreateUserChangeResponsor()
	{
		return new Responsor(){
			@Override
			public void Response(Context context,Intent intent)
			{
				OnUserSwitch();
			}
		};
	}
	// when the user switches, all story tables update for the new user.
	void OnUserSwitch()
	{
		LogBase.DoLog(getClass(), "OnUserSwitch");
		// The main story table is updated first, then each package's table.
		StoryDB.GetStoryTable().OnUserSwitch();
		for(BaseTableRecord record : GetRecords())
		{
			StoryPackage pkg = (StoryPackage)record;
			pkg.GetTabel().OnUserSwitch();
		}
		OnStoryAllReady();
	}
	
	/**
	 * Linear scan for an exact match on the source file; returns null when no package matches.
	 */
	public StoryPackage GetPackageFromSrc( String fullName)
	{
		for(BaseTableRecord record : this.GetRecords())
		{
			StoryPackage sp = (StoryPackage) record;
			if(fullName.equals(sp.GetSrcFile()))
				return sp;
		}
		return null;
	}
	@Override
	protected BaseTableRecord OnRecordLoaded(BaseTableRecord record)
	{
		StoryPackage sp = (StoryPackage) record;
		// The record is returned unchanged so the base table keeps it after activation.
		sp.Activate(false);
		return record;
	}
	@Override
	protected void OnRecordsAllLoad()
	{
		// The ready broadcast is started before the base class finishes its own all-loaded
		// handling.
		OnStoryAllReady();
		super.OnRecordsAllLoad();
	}
	void OnStoryAllReady()
	{
		// Sent from a ThreadUnit instead of inline, so this method does not send the broadcast
		// itself.
		new ThreadUnit(new Runnable(){
			public void run()
			{
				App.Instance().SendBroadcast(Events.STORY_TABLE_READY,null);
			}
		}).Start();
	}
	
	@Override
	protected void AddSelfColumns()
	{
		super.AddSelfColumns();
		AddColumn(DIR,TypeAdapt.TYPE_TEXT);
		AddColumn(NAME, TypeAdapt.TYPE_TEXT);
		AddColumn(AUTHOR, TypeAdapt.TYPE_TEXT);
		AddColumn(DISCRIPTION, TypeAdapt.TYPE_TEXT);
		AddColumn(TYPE, TypeAdapt.TYPE_CHOISE);
		AddColumn(STATUS, TypeAdapt.TYPE_CHOISE);
		AddColumn(COST ,TypeAdapt.TYPE_INT);
		AddColumn(SRC_KEY,TypeAdapt.TYPE_TEXT);
		AddColumn(SORT, TypeAdapt.TYPE_CHOISE);
		AddColumn(SRC_SIZE , TypeAdapt.TYPE_LONG);
		AddColumn(SRC_DIR, TypeAdapt.TYPE_TEXT);
		AddColumn(SRC_FILE, TypeAdapt.TYPE_TEXT);
		AddColumn(ENABLE, TypeAdapt.TYPE_BOOLEAN);
	}

}
