/*
 * Lists stories as clickable rows, either from the main story table or, when a package name is
 * passed in the intent, from that package's table. Rows are filtered by the current player's type
 * filter and, for an adventure, by a list of allowed positions. A user change event or a type
 * change rebuilds the list.
 */
package com.dalnonex.story.ui;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;
import com.android.hubo.sys.views.datalist.DataListActivity;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.Events;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.db.StoryDB;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.story.Story;

import java.util.ArrayList;

public class IndexActivity extends DataListActivity implements TypeFilterHandler.TypeFilterLeader
{
	StoryTable mTable;
	public static final String INDEXS = "INDEXS";
	public static final String ADVENTURE = "ADVENTURE";
	public static final String PACKAGE = "PACKAGE";
	ArrayList<Integer> mIndexs;
	boolean mAdventure;
	String mPackageName;
	@Override
	protected void InitBroadcastAgent()
	{
		// The intent extras are cached here. GetTable, GetBarCmdsInfo and InitViewUnits all read
		// these fields.
		super.InitBroadcastAgent();
		mIndexs = getIntent().getIntegerArrayListExtra(INDEXS);
		mAdventure = getIntent().getBooleanExtra(ADVENTURE, false);
		mPackageName = getIntent().getStringExtra(PACKAGE);
		
		GetBroadcastAgent().AddActionResponsor(Events.USER_CHANGE, GetDataChangeResponsor());
	}
	
	
	@Override
	protected BarCmd[] GetBarCmdsInfo()
	{
		// In adventure mode the player command is replaced by null, which leaves only the back
		// command meaningful.
		return new BarCmd[]{mAdventure?null:new CommCmds.ActivityCmd(MyR.STORY_PLAYER, PlayerList.class), CommCmds.GetBackCmd()};
	}

	/**
	 * The table is looked up lazily and cached. If a package's table is not found, mTable stays
	 * null, so every later call tries the lookup again.
	 */
	StoryTable GetTable()
	{
		if(mTable == null)
		{
			if(mPackageName == null)
				mTable = StoryDB.GetStoryTable();
			else
			{
				mTable = Helper.GetStoryTable(mPackageName);
				if(mTable == null)
					LogBase.DoLogE(getClass(), "Failed to get table from " + mPackageName);
			}
		}
		
		return mTable;
	}

	@Override
	protected void InitViewUnits()
	{
		// a package whose table is not found shows an empty list
		if(GetTable() == null)
			return;
		ArrayList<BaseTableRecord> stories = GetTable().GetRecords();
		// The indexes in mIndexs are positions in the table's full record list, not in the
		// filtered list, so i is checked before any filtering changes the count.
		int count = stories.size();
		for(int i = 0; i < count; i ++)
		{
			Story s = (Story)stories.get(i);
			// an adventure lists only the stories it picked
			if(ShouldShow(s) && (mIndexs == null || mIndexs.contains(i)))
				GetViewRecord().AddUnit(new StoryUIUnit(s, i, !mAdventure));
		}		
	}
	
	
	
	boolean ShouldShow(Story s)
	{
		return Helper.GetCurrent().IsTypeShouldShow(s);
	}

	@Override
	public void OnTypeChanged()
	{
		Rebuild();
	}

}
