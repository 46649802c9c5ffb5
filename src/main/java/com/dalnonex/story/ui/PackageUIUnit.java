/*
 * Builds the list row for one story package. Clicking the row opens IndexActivity limited to that
 * package. When its view is created, the row adds an optional delete icon, an optional author line
 * and a progress line made from the package's status counts. Deleting only disables the package
 * and then asks for a rebuild, which is how PackageList drops it.
 */
package com.dalnonex.story.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.tools.ViewTools;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.views.MyListActivity;
import com.android.hubo.sys.views.datalist.DataUnit;
import com.android.hubo.sys.views.datalist.ViewConfig;
import com.dalnonex.story.MyR;
import com.dalnonex.story.db.PackageTable;
import com.dalnonex.story.packages.StoryPackage;
import com.dalnonex.story.story.StoryFactory;

import java.util.HashMap;

public class PackageUIUnit extends DataUnit
{
	int mIndex;
	StoryPackage mStoryPackage;
	public PackageUIUnit(StoryPackage s, int index)
	{
		// The package's TYPE info serves as the unit's name, and its title as the displayed value.
		super(s.GetInfo(PackageTable.TYPE), s.GetTitle(), TypeAdapt.TYPE_TEXT);
		mIndex = index;
		mStoryPackage = s;
	}
	
	@Override
	protected View.OnClickListener CreateListener(final MyListActivity owner)
	{
		return new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(owner, IndexActivity.class);
				// IndexActivity uses this name to load the package's own story table instead of
				// the main one.
				intent.putExtra(IndexActivity.PACKAGE, mStoryPackage.GetName());
				owner.startActivity(intent);
			}
			
		};
	}
	
	@Override
	public View OnViewCreated(MyListActivity owner, View v)
	{
		// The icon, author and status views are filled in before the base class finishes the view.
		HandleDelete(v);
		HandleAuthor(v);
		HandleStatus(v);
		return super.OnViewCreated(owner, v);
	}
	
	void HandleAuthor(View v)
	{
		String author = mStoryPackage.GetInfo(PackageTable.AUTHOR);
		// Without author info the second sub line keeps its default visibility.
		if(author != null)
		{
			TextView sub2 = (TextView)v.findViewById(MyR.View(ViewConfig.V_R_SUB2));
			sub2.setVisibility(View.VISIBLE);
			sub2.setText(MyR.STR(PackageTable.AUTHOR) + " " + author);
		}
		
	}
	
	void HandleStatus(View v)
	{
		HashMap<String, Integer> infos = mStoryPackage.GetStatusStat();
		Integer finished =  infos.get(StoryFactory.DONE);
		Integer failed = infos.get(StoryFactory.FAILED);
		// A missing DONE or FAILED count means zero. ALL is unboxed directly, so a map without it
		// would throw NullPointerException.
		finished = (finished == null) ? 0 : finished;
		failed = (failed == null) ? 0 : failed;
		int all = infos.get(StoryFactory.ALL);
		// Everything neither done nor failed counts as locked. For example, all 10, done 3 and
		// failed 2 gives locked 5.
		int locked = all - finished - failed;
		
		String status = String.format(MyR.STR(MyR.S_PACKAGE_STATUS), finished, failed, locked);
		
		TextView sub1 = (TextView)v.findViewById(MyR.View(ViewConfig.V_R_SUB1));
		sub1.setVisibility(View.VISIBLE);
		sub1.setText(status);
	}
	
	void HandleDelete(View v)
	{
		if(mStoryPackage.CanBeRemoved())
		{
			ImageView status = (ImageView)v.findViewById(MyR.View(ViewConfig.V_R_ICON2));
			status.setImageResource(MyR.Image(MyR.MENU_DELETE));
			status.setVisibility(View.VISIBLE);
			status.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					ViewTools.CreateQuestionDialog(v.getContext(), 
							R_Adapt.Str(R_Adapt.S_HINT_DELETE), new DialogInterface.OnClickListener(){

						@Override
						public void onClick(
								DialogInterface dialog,
								int whichButton)
						{
							if(whichButton == DialogInterface.BUTTON_POSITIVE)
							{
								// The package is disabled rather than removed, and PackageList
								// shows only enabled packages, so the rebuild hides it.
								mStoryPackage.SetDisable();
								AskForRebuild();
							}
						}
						
					}
					).show();
					
				}
				
			});
		}
	}
	

}
