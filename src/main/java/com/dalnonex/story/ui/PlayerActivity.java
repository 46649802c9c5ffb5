/*
 * Shows one player's name, ability, coins, solved and failed counts, taking the player from the
 * record index in the launching intent. The bar offers "set current" and "delete" only for a
 * player who is not current, and never offers delete for admin or test players. Making a player
 * current goes through TrySetSelfCurrent, which asks PlayerLoginActivity for the password when one
 * is needed and, on success, calls DoSetCurrent.
 */
package com.dalnonex.story.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.views.ActivityResultHandler;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;
import com.android.hubo.sys.views.MyListActivity;
import com.android.hubo.sys.views.datalist.DataListActivity;
import com.android.hubo.sys.views.datalist.DataUnit;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.db.PlayerTable;
import com.dalnonex.story.player.Player;

public class PlayerActivity extends DataListActivity
{
	Player mPlayer;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// An intent without a record index leaves no player, and the activity is then marked to
		// close.
		if(GetPlayer() == null)
			SetAsCloseNextTime(true);
	}
	Player GetPlayer()
	{
		if(mPlayer == null)
		{
			// With -1 nothing is cached, so every call reads the intent again and returns null.
			int index = getIntent().getIntExtra(DBAttr.RECORD_INDEX, -1);
			if(index == -1)
				return null;
			mPlayer = Helper.GetPlayer(index);
		}
		return mPlayer;
	}

	@Override
	protected void InitViewUnits()
	{
		GetViewRecord().AddUnit(new PlayerUnit(MyR.STORY_PLAYER, GetPlayer().GetName()));
		GetViewRecord().AddUnit(new PlayerUnit(PlayerTable.ABILITY, GetPlayer().GetAbility()));
		GetViewRecord().AddUnit(new PlayerUnit(PlayerTable.COIN, GetPlayer().GetCoin()));
		GetViewRecord().AddUnit(new PlayerUnit(PlayerTable.SOLVE, GetPlayer().GetSolve()));
		GetViewRecord().AddUnit(new PlayerUnit(PlayerTable.FAILED, GetPlayer().GetFailed()));
		
	}
	
	
	/**
	 * The owner's context must be an Activity, because it is cast and finished. Only when started
	 * from the launcher does this then open the main screen.
	 */
	static void DoSetCurrent(ActivityResultHandler.ShowActivityHandler owner, Player p, boolean fromLauncher)
	{
		p.ChangeState(true);
		((Activity)owner.GetContext()).finish();
		if(fromLauncher)
			Helper.ShowMain(owner.GetContext(), false);
	}
	
	public static void TrySetSelfCurrent(ActivityResultHandler.ShowActivityHandler owner, Player p)
	{
		TrySetSelfCurrent(owner, p, false);
	}
	public static void TrySetSelfCurrent(final ActivityResultHandler.ShowActivityHandler owner, final Player p, final boolean fromLauncher)
	{
		// A player without a password is switched at once. Otherwise the switch waits for the
		// login activity to return RESULT_OK, and any other result leaves the current player
		// unchanged.
		if(!p.NeedPassword())
		{
			DoSetCurrent(owner, p, fromLauncher);
		}
		else
		{
			Intent startIntent = PlayerLoginActivity.CreateCheckPlayerIntent(owner.GetContext(), p);
			owner.ShowActivity(new ActivityResultHandler.StartActivityUnit(startIntent)
			{
				@Override
				protected void OnResult(int resultCode, Intent data)
				{
					if(resultCode == RESULT_OK)
					{
						DoSetCurrent(owner, p, fromLauncher);
					}
				}
			});
		}
	}
	
	BarCmd GetSetCurrentCmd()
	{
		if(GetPlayer().IsCurrent())
			return null;
		else
			return new BarCmd(MyR.MENU_CURRENT, new Runnable(){
				@Override
				public void run()
				{
					TrySetSelfCurrent(PlayerActivity.this, GetPlayer());
				}
				});
	}
	BarCmd GetDelCmd()
	{
		if(GetPlayer().IsCurrent())
			return null;
		else
		{
			String type = GetPlayer().GetType();
			// Admin and test players can never be deleted from this screen.
			if(Player.ADMIN.equals(type) || Player.TEST.equals(type))
				return null;
			else 
				return new BarCmd(MyR.PLAYER_DEL, new Runnable(){
					@Override
					public void run()
					{
						// The player's record is deleted first, and then this screen, which now
						// shows a deleted player, is closed.
						GetPlayer().OnDelete();
						finish();
					}
					});
		}
	}
	
	@Override
	protected BarCmd[] GetBarCmdsInfo()
	{
		return new BarCmd[]{
				GetSetCurrentCmd(), GetDelCmd(), CommCmds.GetBackCmd()
			};
	}
	
	/**
	 * A read-only row, with int values shown as TYPE_INT text. Its click listener deliberately
	 * does nothing.
	 */
	public static class PlayerUnit extends DataUnit
	{

		public PlayerUnit(String name, int defaultValue)
		{
			super(name, Integer.toString(defaultValue), TypeAdapt.TYPE_INT);
		}
		public PlayerUnit(String name, String defaultValue)
		{
			super(name, defaultValue, TypeAdapt.TYPE_TEXT);
		}

		@Override
		protected View.OnClickListener CreateListener(MyListActivity owner)
		{
			return new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					
				}};
		}
		
	}
	
}
