/*
 * Picks unfinished stories whose difficulty suits the current player's ability and opens them for
 * play. Start gathers candidates through GetSuitableStories, then shows a success hint when none
 * are left, opens the story directly when one is found, or opens an index when there are several.
 * The one lazily created instance holds mUserCanceled: Start clears it, OnSuccess sets it, and the
 * result callback sets it when the opened screen returns RESULT_CANCELED, so callers read
 * IsUserCanceled after that screen closes.
 */
package com.dalnonex.story.adventure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.views.ActivityResultHandler;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.Settings;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.story.StoryFactory;
import com.dalnonex.story.ui.IndexActivity;
import com.dalnonex.story.ui.StoryActivity;

import java.util.ArrayList;

public class Adventure
{
	static Adventure mInstance;
	/**
	 * Creates the shared instance on first call; no locking guards the null check.
	 */
	public static Adventure Instance()
	{
		if(mInstance == null)
			mInstance = new Adventure();
		return mInstance;
	}
	boolean mUserCanceled;
	public boolean IsUserCanceled(){return mUserCanceled;}
	
	/**
	 * Returns true only when a screen was opened; false means nothing suitable was found, the hint
	 * was shown and IsUserCanceled now reports true.
	 */
	public boolean Start(ActivityResultHandler.ShowActivityHandler sah)
	{
		mUserCanceled = false;
		ArrayList<Integer> indexs = GetSuitableStories();
		if(indexs.size() == 0)
			OnSuccess(sah.GetContext());
		else
		{
			ShowStory(sah, indexs);
			return true;
		}
		
		return false;
	}
	/**
	 * Indices are positions in the list from Helper.GetAllStory, not record keys; several of them
	 * go to IndexActivity marked as an adventure so the user chooses.
	 */
	Intent BuildShowIntent(Context c, ArrayList<Integer> indexs)
	{
		Intent intent =null;
		if(indexs.size() == 1)
		{
			intent = new Intent(c, StoryActivity.class);
			intent.putExtra(DBAttr.RECORD_INDEX,indexs.get(0));
			intent.putExtra(StoryActivity.FREE, false);
		}
		else
		{
			intent = new Intent(c, IndexActivity.class);;
			intent.putExtra(IndexActivity.INDEXS,indexs);
			intent.putExtra(IndexActivity.ADVENTURE, true);
		}
		return intent;
	}
	void ShowStory(ActivityResultHandler.ShowActivityHandler sah, ArrayList<Integer> indexs)
	{
		Intent intent = BuildShowIntent(sah.GetContext(), indexs);
		if(intent != null)
		{
			sah.ShowActivity(new ActivityResultHandler.StartActivityUnit(intent){
				protected void OnResult(int resultCode, Intent data)
				{
					// Any result other than RESULT_CANCELED counts as not canceled.
					mUserCanceled = resultCode == Activity.RESULT_CANCELED;
				}
			});
		}
	}
	void OnSuccess(Context c)
	{
		// Set so that IsUserCanceled reports true when no story was left to play.
		mUserCanceled = true;
		ToolKit.ShowHint(c, MyR.Str(MyR.S_SUCCESS_ADVENTURE));
	}
	ArrayList<Integer> GetSuitableStories()
	{
		ArrayList<Integer> result = new ArrayList<Integer>();
		int ability = Helper.GetCurrent().GetAbility();
		ArrayList<BaseTableRecord> list = Helper.GetAllStory();
		int count = list.size();
		// Stories whose gap is 1000 or more can never become the fallback.
		int backMinDiff = 1000;
		int minDiffIndex = -1;
		for(int i=0; i< count; i++)
		{
			Story s = (Story) list.get(i);
			if(StoryFactory.DONE.equals(s.GetStatus()))continue;
			if(! (Helper.GetCurrent().IsTypeShouldShow(s)))
				continue;
			// Difficulty is scaled by ten before it is compared; for example, difficulty 3 against
			// ability 25 gives a gap of 5.
			int diff = Math.abs(s.GetDiffculty() * 10 - ability);
			if(diff <= Settings.MIN_DIFF)
			{
				// Once any story is within range, the gap ceiling drops to 0, so no later story
				// can become the fallback and the earlier fallback is dropped.
				backMinDiff = 0;
				minDiffIndex = -1;
				result.add(i);
			}
			else if(diff < backMinDiff)
			{
				// Only a strictly smaller gap replaces the fallback, so on a tie the earliest
				// story in the list is kept.
				backMinDiff = diff;
				minDiffIndex = i;
			}
		}
		// With nothing in range, only the single closest story is offered; the result stays empty
		// only when every story is done, filtered out or too far away.
		if(result.size() == 0 && minDiffIndex!= -1)
			result.add(minDiffIndex);
		return result;
	}
}
