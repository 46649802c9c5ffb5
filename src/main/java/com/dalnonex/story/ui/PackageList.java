/*
 * Shows every enabled story package as a PackageUIUnit row and rebuilds the list when a package
 * add or delete event arrives. The command bar offers the player list, a new package command,
 * back, and an encode command that is present only for test or admin players.
 */
package com.dalnonex.story.ui;

import android.content.Context;
import android.content.Intent;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.utils.Responsor;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;
import com.android.hubo.sys.views.datalist.DataListActivity;
import com.dalnonex.story.Events;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.db.StoryDB;
import com.dalnonex.story.packages.StoryPackage;
import com.dalnonex.story.player.Player;

import java.util.ArrayList;

public class PackageList extends DataListActivity
{
	@Override
	protected BarCmd[] GetBarCmdsInfo()
	{
		BarCmd[] result = {
				new CommCmds.ActivityCmd(MyR.STORY_PLAYER, PlayerList.class),
				Helper.GetNewPackageCmd(this), 
				CommCmds.GetBackCmd() ,
				GetEncodeCmd(),
				
			};
		return result;
	}
	
	BarCmd GetEncodeCmd()
	{
		Player p = Helper.GetCurrent();
		// Returns null for ordinary players, which leaves that slot of the bar array empty.
		return p.IsTestMode()||p.IsAdminMode()?Helper.GetEncodePackageCmd(this):null;
	}

	@Override
	protected void InitViewUnits()
	{
		ArrayList<BaseTableRecord> packages = StoryDB.GetPackageTable().GetRecords();
		int count = packages.size();
		for(int i = 0; i < count; i ++)
		{
			StoryPackage sp = (StoryPackage)packages.get(i);
			// Disabled packages are skipped, but i still counts them, so each row's index is its
			// position in the full package table.
			if(sp.IsEnabled())
			{
				GetViewRecord().AddUnit(new PackageUIUnit(sp, i));
			}
		}
	}
	
	

	@Override
	protected void InitBroadcastAgent()
	{
		super.InitBroadcastAgent();
		// Both events lead to a full Rebuild, which reruns InitViewUnits against the package
		// table.
		GetBroadcastAgent().AddActionResponsor(new String[]{
				Events.PACKAGE_ADD, Events.PACKAGE_DELETE
		}, new Responsor(){
			@Override
			public void Response(Context context, Intent intent)
			{
				PackageList.this.Rebuild();
			}
		});
	}

}
