/*
 * One row in a story list: it shows title and type, difficulty as stars, author and a status icon,
 * and opens StoryActivity for the story when tapped. A locked story shows a hint on tap instead.
 * Tapping its status icon offers to unlock it for coins, after which the list is asked to rebuild.
 * mIndex is the record index StoryActivity uses to reload the story from its table, and mFreeMode
 * is forwarded to that screen and also decides whether the list closes after it returns.
 */
package com.dalnonex.story.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.tools.ViewTools;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.views.ActivityResultHandler;
import com.android.hubo.sys.views.MyListActivity;
import com.android.hubo.sys.views.datalist.DataUnit;
import com.android.hubo.sys.views.datalist.ViewConfig;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.story.Story;

public class StoryUIUnit extends DataUnit
{
	
	int mIndex;
	Story mStory;
	boolean mFreeMode;
	/**
	 * Free mode by default.
	 */
	public StoryUIUnit(Story s, int index)
	{
		this(s, index, true);
	}
	public StoryUIUnit(Story s, int index, boolean freeMode)
	{
		super(s.GetType(), s.GetTitle(), TypeAdapt.TYPE_TEXT);
		mIndex = index;
		mStory = s;
		mFreeMode = freeMode;
		
	}
	@Override
	protected View.OnClickListener CreateListener(final MyListActivity owner)
	{
		return new View.OnClickListener()
		{
			
			void ShowStory()
			{
				Intent intent = new Intent(owner, StoryActivity.class);
				intent.putExtra(StoryActivity.TABLE,
						mStory.GetOwner().GetName());
				intent.putExtra(DBAttr.RECORD_INDEX, mIndex);
				
				intent.putExtra(StoryActivity.ADMIN_MODE,
						Helper.GetCurrent().IsAdminMode());
				
				intent.putExtra(StoryActivity.FREE, mFreeMode);
				
				// The story screen's result is passed up as the list's own result, and outside
				// free mode the list is marked to close next time.
				owner.ShowActivity(new ActivityResultHandler.StartActivityUnit(intent)
				{
					
					@Override
					protected void OnResult(int result, Intent data)
					{
						owner.setResult(result);
						owner.SetAsCloseNextTime(!mFreeMode);
						
					}
				});

			}
			@Override
			public void onClick(View v)
			{
				if (mStory.IsLocked())
				{
					ToolKit.ShowHint(v.getContext(),
							MyR.Str(MyR.LOCK_HINT));
				}
				else
				{		
					
					ShowStory();
				}
				
			}
		};
		
	}
	/**
	 * Every 2 difficulty points give one full star, and a leftover 1 gives a half star. For
	 * example, 5 yields two full stars and one half, 4 yields two full stars, and 0 or less yields
	 * an empty string.
	 */
	String GetDiffcultyStr()
	{
		int hardness = mStory.GetDiffculty();
		StringBuilder sb = new StringBuilder();
		while (hardness > 1)
		{
			sb.append(MyR.STR(MyR.FULL_STAR));
			hardness -= 2;
		}
		if (hardness == 1)
		{
			sb.append(MyR.STR(MyR.HALF_STAR));
		}
		return sb.toString();
	}
	void HandleDiffculty(View v )
	{		
		// Difficulty goes into the SUB2 view and the author into SUB1, whatever the local variable
		// names say.
		TextView sub1 = (TextView)v.findViewById(MyR.View(ViewConfig.V_R_SUB2));
		sub1.setVisibility(View.VISIBLE);
		
		sub1.setText(MyR.STR(StoryTable.DIFFCULTY) + " "+GetDiffcultyStr());
		
	}
	void HandleAuthor(View v)
	{
		// With no AUTHOR info, the SUB1 view is left untouched.
		String author = mStory.GetInfo(StoryTable.AUTHOR);
		if (author != null)
		{
			TextView sub2 = (TextView)v.findViewById(MyR.View(ViewConfig.V_R_SUB1));
			sub2.setVisibility(View.VISIBLE);
			sub2.setText(MyR.STR(StoryTable.AUTHOR) + " " + author);
		}
	}
	/*
	 * the second icon shows the story status
	 */
	void HandleStatus(View v)
	{
		ImageView status = (ImageView)v.findViewById(MyR.View(ViewConfig.V_R_ICON2));
		// The icon resource is chosen by the status string.
		status.setImageResource(MyR.Image(mStory.GetStatus()));
		status.setVisibility(View.VISIBLE);
		status.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				OnStatusCliced(v);
				
			}
		});
	}
	@Override
	protected void OnTypeClicked(View v)
	{
		ToolKit.ShowHint(v.getContext(), "to do later");
	}
	void DoUnlock()
	{
		// OnUnlock updates the story, and then the list is asked to rebuild.
		mStory.OnUnlock();
		AskForRebuild();
	}
	void OnStatusCliced(View v)
	{
		// Taps on the icon of an unlocked story do nothing.
		if (!mStory.IsLocked()) return;
		if (!Helper.GetCurrent().CanUnlock(mStory))
		{
			ToolKit.ShowHint(v.getContext(), MyR.Str(MyR.NO_ENOUGH_COIN));
		}
		else
		{
			// The same LOCK_HINT1 format as the answer-buy prompt, with the unlock cost.
			String question = String.format(
				MyR.STR(MyR.LOCK_HINT1),
				mStory.GetUnlockCost(),
				Helper.GetCurrent().GetCoin());
			ViewTools.CreateQuestionDialog(v.getContext(), question,
					new DialogInterface.OnClickListener()
			{		
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						DoUnlock();
					}
					
				}
			}).show();
		}
	}
	@Override
	public View OnViewCreated(MyListActivity owner, View v)
	{
		HandleDiffculty(v);
		HandleAuthor(v);
		HandleStatus(v);
		// The sub views are filled before the base class finishes the row.
		return super.OnViewCreated(owner, v);
	}

}
