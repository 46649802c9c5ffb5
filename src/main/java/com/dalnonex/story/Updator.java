/*
 * Imports story records from index text into a StoryTable, counts new and changed stories and
 * shows a summary hint. CheckForUpdate reads the index from app assets, and LoadPackage reads it
 * from a folder on disk. Both decode the text as GB2312 and pass it to LoadStories, which builds a
 * Story from each line and merges it through HandleStoryForUpdate. The counters mAdded, mUpdated
 * and mInfos add up across calls on one instance, and nothing here resets them. CheckForZipUpdate
 * instead passes each line of an asset list to Helper.LoadSelfPackage.
 */
package com.dalnonex.story;

import android.content.Context;

import com.android.hubo.sys.tools.FileTools;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.db.PackageStoryTable;
import com.dalnonex.story.db.StoryDB;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.story.StoryFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class Updator {

	public final static String UPDATE_ADD = "UPDATE_ADD" ;
	public final static String UPDATE_UPDATE = "UPDATE_UPDATE" ;
	
	int mAdded , mUpdated;
	HashMap<String, Integer> mInfos = new HashMap<String, Integer> ();

	Context mContext = App.Instance();

	void HandleNewStory (Story story ){
		story.OnAdd();
		mAdded++;
		Integer num = mInfos.get (story.GetType()) ;
		// Counts per story type: the first story of a type stores 1 and the third stores 3.
		num = num == null ? 1 : num+1 ;
		mInfos.put(story.GetType(), num) ;
	}
	
	void HandleStoryForUpdate (StoryTable table, Story story) {

		if (story == null)
			return;
		

		// Stories are matched by name, so the name serves as the record key.
		Story old = (Story) table.GetRecord(story.GetName());

		if (old == null) {
			HandleNewStory(story);
			
		} else {
			// An existing story only counts as updated when Update reports that something changed.
			boolean changed = old.Update(story);
			
			if( changed ){
				mUpdated++ ;
			}
		}

	}

	void ShowUpdateHint() {
		
		StringBuilder str = new StringBuilder () ;
		if (mAdded > 0) {
			// The resource string is the format pattern that receives mAdded.
			str.append(String.format(MyR.STR(UPDATE_ADD) + "\n",
					mAdded));
		}
		if (mUpdated > 0) {
			str.append(String.format(MyR.STR(UPDATE_UPDATE) + "\n",
					mUpdated));
		}

		for (String type : mInfos.keySet()) {
			str.append(MyR.STR(type) + ":" + mInfos.get(type) + "\n");
		}

		// No hint appears when nothing was added, changed or counted by type.
		if (str.length() > 0) {
			ToolKit.ShowHint(mContext, str.toString(),
					5000);
		}

	}
	
	public void CheckForZipUpdate() {

		String str = new String(FileTools.LoadAsset(mContext,
				Settings.PRESET_ZIP_FILE));
		
		String[] lines = ToolKit
				.FilterString(str, "\r\n");
		
		for (String line : lines) {
			if (line.length() > 0) {
				LogBase.DoLog(getClass(), "zip:" + line);
				
				Helper.LoadSelfPackage(line);
			}
		}

	}

	public void CheckForUpdate() {

		boolean first ;
		// On an empty store this passes update=false, so the first import shows no hint.
		first = Helper.GetAllStory().size () == 0 ;
		
		String str;
		try {
			str = new String(FileTools.LoadAsset(mContext,
					Settings.PRESET_INDEX_FILE), "gb2312");
			
			
			// A null basePath tells LoadStories that the data came from assets.
			LoadStories (StoryDB.GetStoryTable (), str, null, !first ) ;				
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    		
		

	}
	
	public void LoadPackage( StoryTable table , String basePath ){
				
		String fileName = basePath + File.separator + Settings.PRESET_INDEX_FILE ;
		
		LogBase.DoLogI(getClass(), "Index fileName = " + fileName);
		try {

			String str = new String(FileTools.BinaryRead(fileName),"gb2312");
			
			LogBase.DoLogI(getClass(), str);
			
			LoadStories (table, str, basePath, true ) ;
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		
	}
	
	public void LoadStories( StoryTable table, String str , String basePath , boolean update ){

		String[] lines = ToolKit
				.FilterString(str, "\r\n");
		
		// The table is checked separately, so loading into an empty table also shows no hint.
		boolean first= table.GetRecords().size () == 0 ;
		
		// Observer notices are switched off for the batch and switched back on after the loop.
		table.GetTableChangeAgent()
				.SetInformOBTag(false);
		// Starting at 1 skips the first line of the index.
		for (int index = 1; index < lines.length; index++) {
			/*
			 * basePath == null means load from assets
			 * */
			Story story = StoryFactory.Create(
					lines[index], basePath == null ? StoryFactory.PRESET : table.GetName ());
			
			story.SetOwner(table);
			if( table instanceof PackageStoryTable ) ((PackageStoryTable)table).OnRecordCreated(story);
			
			HandleStoryForUpdate(table, story);
		}

		table .GetTableChangeAgent().SetInformOBTag(true);

		// The hint appears only when the table had records before and the caller asked for it.
		if (!first && update ) {
			ShowUpdateHint();
		}
		
	}
	
	
	
}
