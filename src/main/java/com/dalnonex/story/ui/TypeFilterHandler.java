/*
 * Lets the user choose which story types they follow through a multi-choice picker, and saves that
 * choice. run converts the user's current types into positions in StoryFactory.TYPES. It then
 * opens the picker with those positions preset, alongside per-type names, icons and done/undone
 * counts. On OK it maps the picked positions back to type names, stores them on the current user
 * and tells the leader. Each array handed to the picker is indexed in parallel with
 * StoryFactory.TYPES, which the mapping in both directions relies on.
 */
package com.dalnonex.story.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.search.BaseSearchActivity;
import com.android.hubo.sys.views.ActivityResultHandler;
import com.android.hubo.sys.views.datalist.ItemChoiseActivity;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.story.StoryFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class TypeFilterHandler implements Runnable
{
	/**
	 * Notified after the user's types have been changed.
	 */
	public static interface TypeFilterLeader
	{
		void OnTypeChanged();
	}
	TypeFilterLeader mLeader;
	ActivityResultHandler.ShowActivityHandler mOwner;
	/**
	 * Positions into StoryFactory.TYPES: the preset when the picker opens, then the picked set
	 * after OK.
	 */
	ArrayList<Integer> mIndexs;
	
	public TypeFilterHandler(
			TypeFilterLeader leader,
			ActivityResultHandler.ShowActivityHandler owner)
	
	{
		mLeader = leader;
		mOwner = owner;
	}
	ArrayList<Integer> GetTypeIndexs()
	{
		ArrayList<Integer> result = new ArrayList<Integer>();
		String[] types = Helper.GetCurrent().GetTypes();
		if (types != null)
		{
			// User types not found in TYPES are dropped, and the inner break keeps only the first
			// match.
			for (String type : types)
			{
				LogBase.DoLog(TypeFilterHandler.class, "user type " + type);
				for (int i=0; i<StoryFactory.TYPES.length; i++)
				{
					if (type.equals(StoryFactory.TYPES[i]))
					{
						result.add(i);
						break;
					}
				}
			}
		}
		return result;
		
	}
	@Override
	public void run()
	{
		// Must be set before GetShowIntent, which sends it as MULTI_PRESET.
		mIndexs = GetTypeIndexs();
		Intent intent = GetShowIntent(mOwner.GetContext());
		ActivityResultHandler.StartActivityUnit unit = new ActivityResultHandler.StartActivityUnit(intent)
		{
			
			@Override
			protected void OnResult(int result, Intent data)
			{
				// A canceled pick leaves the saved types and mIndexs unchanged.
				if (result == Activity.RESULT_OK)
				{
					mIndexs = data.getIntegerArrayListExtra(BaseSearchActivity.SELECT_POS);
					String[] choise_types = new String[mIndexs.size()];
					int count = 0;
					for (int i : mIndexs)
					{
						choise_types[count++] = StoryFactory.TYPES[i];
					}
					Helper.GetCurrent().ChangeTypes(choise_types);
					if (mLeader != null)
					{
						mLeader.OnTypeChanged();
					}
				}				
			}
		};
		
		mOwner.ShowActivity(unit);
		
	}
	
	int[] GetIcons()
	{
		int[] ids = new int[StoryFactory.TYPES.length];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = MyR.Image(StoryFactory.TYPES[i]);
		}
		return ids;
	}
	
	/**
	 * Per-type counts. The constructor counts the first story, so each stored instance has a
	 * totalCount of at least 1.
	 */
	class StoryStatInfo
	{
		public int totalCount = 0;
		public int handled = 0;
		public int unHandled = 0;
		public StoryStatInfo(Story s)
		{
			OnStory(s);
		}
		public void OnStory(Story s)
		{
			totalCount++;
			if (s.GetStatus().equals(StoryFactory.DONE))
			{
				handled++;
			}
			else
			{
				unHandled++;
			}
		}
		
		public String ToString()
		{
			// For example, 3 stories with 1 DONE fill S_STAT_TITLE with 3, 1, 2, while 3 stories
			// all DONE use S_STAT_ALL with 3.
			if (unHandled == 0)
			{
				return String.format(MyR.STR(MyR.S_STAT_ALL), totalCount);
			}
			else
			{
				return String.format(MyR.STR(MyR.S_STAT_TITLE),
						totalCount, handled, unHandled);
			}
		}
		
	}
	String[] GetSummary()
	{
		HashMap<String, StoryStatInfo> stats = new HashMap<String, StoryStatInfo>();
		ArrayList<BaseTableRecord> stories = Helper.GetAllStory();
		for (BaseTableRecord r : stories)
		{
			Story s = (Story)r;
			String type = s.GetType();
			StoryStatInfo stat = stats.get(type);
			if (stat == null)
			{
				stats.put(type, new StoryStatInfo(s));
			}
			else
			{
				stat.OnStory(s);
			}
			 
		}
		// Stories whose type is not in TYPES are counted but never shown, and types with no
		// stories get S_STAT_NONE.
		String[] result = new String[StoryFactory.TYPES.length];
		for (int i=0; i<StoryFactory.TYPES.length; i++)
		{
			StoryStatInfo stat = stats.get(StoryFactory.TYPES[i]);
			if (stat == null)
			{
				result[i] = MyR.STR(MyR.S_STAT_NONE);
			}
			else
			{
				result[i] = stat.ToString();
			}
		}
		return result;
	}
	String[] GetOptions()
	{
		String[] types = new String[StoryFactory.TYPES.length];
		for (int i=0; i < types.length; i++)
		{
			types[i] = MyR.STR(StoryFactory.TYPES[i]);
		}
		return types;
	}

	Intent GetShowIntent(Context owner)
	{
		Intent intent = ItemChoiseActivity.CreatePickIntent(
				owner,
				GetOptions(),
				MyR.STR(MyR.CHOOSE_TYPES)) ;
		// The picker is set up for multiple choice with text input disabled.
		intent.putExtra(BaseSearchActivity.INPUT_ENABLED, false);
		intent.putExtra(BaseSearchActivity.INPUT_FIRST, false);
		intent.putExtra(BaseSearchActivity.MULTI_PRESET, mIndexs);
		intent.putExtra(ItemChoiseActivity.ITEM_ICON, GetIcons());
		intent.putExtra(BaseSearchActivity.MULTI_CHOISE, true);
		intent.putExtra(ItemChoiseActivity.SUMMARY, GetSummary());
		return intent;
	}
}
