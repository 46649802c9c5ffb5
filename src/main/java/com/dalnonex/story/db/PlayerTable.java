package com.dalnonex.story.db;

import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.RecordsTable;
import com.dalnonex.story.App;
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
		super("user");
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
				mCurrent.ChangeState(false);
				mCurrent.Deactivate();
				userChanged = true;
			}
			mCurrent = player;
			mCurrent.Activate();
		}
		// The broadcasts go out only on a real switch, never for the first current player.
		// USER_CHANGE is sent before USER_SWITCHED.
		if(userChanged)
		{
			App.Instance().SendBroadcast("USER_CHANGE", null);
			App.Instance().SendBroadcast("USER_SWITCHED", null);
		}
	}
	@Override
	protected BaseTableRecord OnRecordLoaded(BaseTableRecord record)
	{
		CheckCurrent(record);
		return record;
	}
	/**
	 * Any record change broadcasts USER_CHANGE before the base handling.
	 */
	protected void OnRecordsChanged()
	{
		App.Instance().SendBroadcast("USER_CHANGE", null);
		super.OnRecordsChanged();
	}
	Player mCurrent;
	public Player GetCurrent(){return mCurrent;}
	@Override
	protected Class<? extends BaseTableRecord> GetRecordClass(Bundle arg0)
	{
		return Player.class;
	}

	/**
	 * Checked after the base add, so adding a current player switches users at once.
	 */
	@Override
	protected void AddToTable(BaseTableRecord record)
	{
		super.AddToTable(record);
		CheckCurrent(record);
	}
	@Override
	protected void AddSelfColumns()
	{
		super.AddSelfColumns();
		AddColumn(PASSWORD, "TEXT");
		AddColumn(CURRENT, "Bit");
		AddColumn(TYPE, "choose");
		AddColumn(COIN ,"integer");
		AddColumn(SOLVE,"integer");
		AddColumn(FAILED,"integer");
		AddColumn(ABILITY,"integer");
		AddColumn(HABBIT ,"TEXT");
		AddColumn(TITLE ,"TEXT");
	}

	
}
