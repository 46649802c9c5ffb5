/*
 * Stores per-player story actions with their status and right and wrong counts, and replays them.
 * Activate picks the current player's records and runs each Action's Execute, then broadcasts
 * DATA_CHANGED and ACTION_LOAD_OVER so listeners refresh after all actions are applied.
 * GetRecordClass chooses the record class from the STATUS value through StoryFactory, so each
 * row's status decides which Action subclass loads it.
 */
package com.dalnonex.story.db;

import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.DbConst.DBEvents;
import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.dalnonex.story.App;
import com.dalnonex.story.Events;
import com.dalnonex.story.Settings;
import com.dalnonex.story.player.Action;
import com.dalnonex.story.story.StoryFactory;

import java.util.ArrayList;

public class ActionTable extends RecordsTable
{
	public static final String PLAYER = "PLAYER";
	public static final String STORY = "STORY";
	public static final String STATUS = "STATUS";
	public static final String RIGHT = "RIGHT"; // integer
	public static final String WRONG = "WRONG"; // integer
	
	public ActionTable()
	{
		super(Settings.ACTION_TABLE);
	}

	public void Activate(String playerKey)
	{
		ArrayList<Action> actions = GetActions(playerKey, BY_PLAYER);
		for(Action a : actions)
			a.Execute();
		
		// Both broadcasts are sent after the loop, even when the player has no actions.
		App.Instance().SendBroadcast(DBEvents.DATA_CHANGED,null);
		App.Instance().SendBroadcast(Events.ACTION_LOAD_OVER,null);
	}
	
	public ArrayList<Action> GetActions(String keyValue, int byWhat)
	{
		return GetActions(GetRecords(), keyValue, byWhat);
	}
	
	public static final int BY_PLAYER = 0;
	public static final int BY_STORY = 1;
	/**
	 * Static so it can filter any record list; every record is cast to Action, so src must hold
	 * only Action records. Any byWhat other than BY_PLAYER matches on the story key. equals is
	 * called on the record's key, so a record with a null key throws.
	 */
	public static ArrayList<Action> GetActions(ArrayList<? extends BaseTableRecord> src, String keyValue, int byWhat)
	{
		ArrayList<Action> result = new ArrayList<Action>();
		for(BaseTableRecord record : src)
		{
			Action action = (Action) record;
			if(BY_PLAYER == byWhat)
			{
				if(action.PlayerKey().equals(keyValue))
					result.add(action);
			}
			else 
			{
				if(action.StoryKey().equals(keyValue))
					result.add(action);
			}
		}
		return result;
	}
	
	@Override
	protected Class<? extends BaseTableRecord> GetRecordClass(Bundle info)
	{
		// The STATUS text stored in the row picks the class, before any other field is read.
		return StoryFactory.GetActionClass(info.getString(STATUS)).asSubclass(BaseTableRecord.class);
	}
	
	protected void AddSelfColumns()
	{
		super.AddSelfColumns();
		AddColumn(PLAYER,TypeAdapt.TYPE_TEXT);
		AddColumn(STORY, TypeAdapt.TYPE_TEXT);
		AddColumn(STATUS, TypeAdapt.TYPE_TEXT);
		AddColumn(RIGHT, TypeAdapt.TYPE_INT);
		AddColumn(WRONG, TypeAdapt.TYPE_INT);
	}

}
