/*
 * Stores players and tracks the current one in mCurrent. Every record that is loaded or added
 * passes through CheckCurrent, where a record flagged as current becomes mCurrent and is
 * activated. When a different player was current before, that player is cleared and deactivated,
 * and USER_CHANGE and USER_SWITCHED are broadcast; PackageTable listens for USER_SWITCHED to
 * refresh story status. Any change to the records also broadcasts USER_CHANGE.
 */
package com.dalnonex.story.db;

import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.dalnonex.story.App;
import com.dalnonex.story.Events;
import com.dalnonex.story.Settings;
import com.dalnonex.story.player.Player;

public class PlayerTable extends RecordsTable
{
	public static final String TITLE = "TITLE";
	public static final String PASSWORD = "PASSWORD";
	public static final String CURRENT = "CURRENT"; // bit
	public static final String TYPE = "TYPE";
	public static final String COIN = "COIN"; // integer
	public static final String SOLVE = "SOLVE"; // integer
	public static final String FAILED = "FAILED"; // integer
	public static final String ABILITY = "ABILITY"; // integer
	public static final String HABBIT = "HABBIT"; // string
	
	public PlayerTable()
	{
		super(Settings.PLAYER_TABLE);
	}
	// if is current, call its Activate.
	public void CheckCurrent(BaseTableRecord record)
	{
		Player player = (Player) record;
		boolean userChanged = false; 
		if(player.IsCurrent())
		{
			if(mCurrent != null && mCurrent != player)
			{
				// The old player's flag is cleared before it is deactivated.
				mCurrent.ChangeState(false);
				mCurrent.Deactivate();
				userChanged = true;
			}
			mCurrent = player;
			mCurrent.Activate();
		}
		if(userChanged)
		{
			App.Instance().SendBroadcast(Events.USER_CHANGE, null);
			App.Instance().SendBroadcast(Events.USER_SWITCHED, null);
		}
	}
	@Override
	protected BaseTableRecord OnRecordLoaded(BaseTableRecord record)
	{
		CheckCurrent(record);
		return record;
	}
	protected void OnRecordsChanged()
	{
		App.Instance().SendBroadcast(Events.USER_CHANGE, null);
		super.OnRecordsChanged();
	}
	/**
	 * Null until a player flagged as current is loaded or added.
	 */
	Player mCurrent;
	public Player GetCurrent(){return mCurrent;}
	@Override
	protected Class<? extends BaseTableRecord> GetRecordClass(Bundle data)
	{
		return Player.class;
	}

	@Override
	protected void AddToTable(BaseTableRecord record)
	{
		super.AddToTable(record);
		// Runs after the base add, so the record is already in the table when it becomes current.
		CheckCurrent(record);
	}
	@Override
	protected void AddSelfColumns()
	{
		super.AddSelfColumns();
		AddColumn(PASSWORD, TypeAdapt.TYPE_TEXT);
		AddColumn(CURRENT, TypeAdapt.TYPE_BOOLEAN);
		AddColumn(TYPE, TypeAdapt.TYPE_CHOISE);
		AddColumn(COIN ,TypeAdapt.TYPE_INT);
		AddColumn(SOLVE,TypeAdapt.TYPE_INT);
		AddColumn(FAILED,TypeAdapt.TYPE_INT);
		AddColumn(ABILITY,TypeAdapt.TYPE_INT);
		AddColumn(HABBIT ,TypeAdapt.TYPE_TEXT);
		AddColumn(TITLE ,TypeAdapt.TYPE_TEXT);
	}

	
}
