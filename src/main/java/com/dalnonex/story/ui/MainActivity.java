/*
 * Serves as the home screen, with three rows that start an adventure, open the full story list or
 * open the package list. mAdventuring records whether Adventure.Start reported a running
 * adventure. On each resume, an adventure that is still running and was not cancelled by the user
 * prompts the user to continue it.
 */
package com.dalnonex.story.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.hubo.sys.tools.ViewTools;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;
import com.android.hubo.sys.views.MyListActivity;
import com.android.hubo.sys.views.datalist.DataListActivity;
import com.android.hubo.sys.views.datalist.DataUnit;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.adventure.Adventure;

public class MainActivity extends DataListActivity
{
	boolean mAdventuring;
	@Override
	public void onResume()
	{
		super.onResume();
		// The flag drops to false once the user has cancelled the adventure, so the prompt is not
		// shown again after that.
		mAdventuring = mAdventuring && !Adventure.Instance().IsUserCanceled();
		if(mAdventuring)
		{
			ViewTools.CreateQuestionDialog(this, 
					MyR.Str(MyR.S_CONTINUE_ADVENTURE), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Any answer except the positive one clears the flag, so the question is not
					// asked again on the next resume.
					if(whichButton == DialogInterface.BUTTON_POSITIVE)
						StartAdventure();
					else
						mAdventuring = false;
				}
				
			}
			).show();
		}
	}

	@Override
	protected void InitViewUnits()
	{
		GetViewRecord().AddUnit(CreateAdventureUnit());
		GetViewRecord().AddUnit(CreateStoryListUnit());
		GetViewRecord().AddUnit(CreatePackageListUnit());
		
	}
	
	void StartAdventure()
	{
		// The flag takes Start's result, so a failed start never triggers the continue prompt
		// later.
		mAdventuring = Adventure.Instance().Start(this);
	}
	void ShowStoryList()
	{
		this.startActivity(new Intent(this, IndexActivity.class));
	}
	void ShowPackageList()
	{
		this.startActivity(new Intent(this, PackageList.class));
	}
	
	@Override
	protected BarCmd[] GetBarCmdsInfo()
	{
		BarCmd[] result = {
				new CommCmds.ActivityCmd(MyR.STORY_PLAYER, PlayerList.class),
				Helper.GetChooseTypeCmd(null, this),
				CommCmds.GetExitCmd(true)
			};
		return result;
	}
	
	DataUnit CreateAdventureUnit()
	{
		// Each row is an anonymous DataUnit whose click listener calls a method of this activity,
		// so the owner argument is not used.
		return new DataUnit(MyR.ADVENTURE, MyR.STR(MyR.ADVENTURE), TypeAdapt.TYPE_TEXT)
		{
			@Override
			protected View.OnClickListener CreateListener(final MyListActivity owner)
			{
				return new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						StartAdventure();
					}
				};
			}				
		};
		
	}
	
	DataUnit CreateStoryListUnit()
	{
		return new DataUnit(MyR.STORY_LIST, MyR.STR(MyR.STORY_LIST), TypeAdapt.TYPE_TEXT)
		{
			@Override
			protected View.OnClickListener CreateListener(final MyListActivity owner)
			{
				return new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						ShowStoryList();
					}
				};
			}				
		};
		
	}
	
	DataUnit CreatePackageListUnit()
	{
		return new DataUnit(MyR.PACKAGE_LIST, MyR.STR(MyR.PACKAGE_LIST), TypeAdapt.TYPE_TEXT)
		{
			@Override
			protected View.OnClickListener CreateListener(final MyListActivity owner)
			{
				return new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						ShowPackageList();
					}
				};
			}				
		};
		
	}

}
