/*
 * Lists every player from Helper.GetAllPlayers as a row and puts an extra icon on the current
 * player's row. It registers the base list's data-change responder for Events.USER_CHANGE
 * broadcasts. The LAUNCHER_MODE intent extra, read in InitFromIntent, is copied into each row and
 * decides what a tap does. Outside launcher mode a tap opens PlayerActivity for that row's list
 * position; in launcher mode it asks PlayerActivity to make that player current. The bar has back
 * and an add command that opens PlayerLoginActivity with a NEW_USER flag.
 */
package com.dalnonex.story.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;
import com.android.hubo.sys.views.MyListActivity;
import com.android.hubo.sys.views.datalist.DataListActivity;
import com.android.hubo.sys.views.datalist.DataUnit;
import com.android.hubo.sys.views.datalist.ViewConfig;
import com.dalnonex.story.Events;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.player.Player;

import java.util.ArrayList;

public class PlayerList extends DataListActivity{
	
	/**
	 * Intent extra key; PlayerLoginActivity sets it to true when a launcher login is cancelled to
	 * switch players.
	 */
	public static final String LAUNCHER_MODE = "LAUNCHER_MODE";
	
	/**
	 * One row per player; mIndex is the player's position in the GetAllPlayers list and is sent to
	 * PlayerActivity as the record index.
	 */
	public class PlayerUIUnit extends DataUnit{

		Player mPlayer;
		int mIndex;
		boolean mLauncherMode;
		
		public PlayerUIUnit(Player p, int index, boolean launcherMode) {
			super(p.GetType(), p.GetName(), TypeAdapt.TYPE_TEXT);
			mPlayer = p; 
			mIndex = index;
			mLauncherMode = launcherMode;
		}
		
		@Override
		public View OnViewCreated(MyListActivity owner, View convertView) {
			
			HandleType(convertView);
			return super.OnViewCreated(owner, convertView);
		}

		/**
		 * Only the current player's row sets the current-player image into the second icon slot
		 * and makes it visible.
		 */
		void HandleType(View v){
			
			if(mPlayer.IsCurrent()){
				ImageView icon = (ImageView)v.findViewById(MyR.View(ViewConfig.V_R_ICON2));
				icon.setImageResource(MyR.Image(MyR.I_CURRENT));
				icon.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected View.OnClickListener CreateListener(
				final MyListActivity owner) {
			return new View.OnClickListener(){

				void ShowPlayer(){
					
					Intent intent = new Intent(owner, PlayerActivity.class);
					intent.putExtra(DBAttr.RECORD_INDEX, mIndex);
					owner.startActivity(intent);
				}
				
				@Override
				public void onClick(View v) {
					// The launcher flag was fixed when the row was built, so a list opened in
					// launcher mode switches the current player rather than showing details.
					if(!mLauncherMode){
						ShowPlayer();
					} else{
						PlayerActivity.TrySetSelfCurrent(PlayerList.this, mPlayer, true);
					}
				}
				
			};
		}
		
	}
	
	@Override
	protected void InitBroadcastAgent() {
		// A user change broadcast triggers the list's data-change responder.
		GetBroadcastAgent().AddActionResponsor(Events.USER_CHANGE, GetDataChangeResponsor());
	}

	boolean mLauncherMode;
	@Override
	protected void InitFromIntent() {
		
		Intent intent = getIntent();
		// Defaults to false, so the list opens in details mode when the extra is absent.
		mLauncherMode = intent.getBooleanExtra(LAUNCHER_MODE, false);
	}

	@Override
	protected void InitViewUnits() {
		
		ArrayList<BaseTableRecord> players = Helper.GetAllPlayers();
		
		int count = players.size();
		// The loop index becomes the row's record index, so rows follow the order GetAllPlayers
		// returns.
		for(int i=0; i<count; i++){
			
			final Player p = (Player)players.get(i);
			GetViewRecord().AddUnit(new PlayerUIUnit(p, i, mLauncherMode));
		}
		
	}
	
	@Override
	protected BarCmd[] GetBarCmdsInfo() {
		// The add command opens the login screen with NEW_USER true, so it shows the new-player
		// form.
		Bundle bundle = new Bundle();
		bundle.putBoolean("NEW_USER", true);
		return new BarCmd[] {
			CommCmds.GetBackCmd(),
			new CommCmds.ActivityCmd(MyR.PLAYER_ADD, 
					PlayerLoginActivity.class, 
					bundle)
		};
	}

}
