/*
 * Static helpers sit between the screens and the story database: they look up players, stories and
 * story tables, build toolbar commands, load and encode zip story packages, and show a player's
 * history for a story. Package loading takes one path. An existing package found by its source is
 * kept if the source size is unchanged; otherwise the zip is unzipped into a newly allocated
 * directory under the package path and a package record is created and activated. Loading a picked
 * file runs on a ThreadUnit and ends with a PACKAGE_ADD broadcast, which the wait dialog waits
 * for. The type filter reads one shared static list of liked types.
 */
package com.dalnonex.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.DbTools;
import com.android.hubo.sys.tools.FileTools;
import com.android.hubo.sys.tools.OpenFileDialog;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.utils.AsynWaitDialogConnector;
import com.android.hubo.sys.utils.ThreadUnit;
import com.android.hubo.sys.utils.Zip;
import com.android.hubo.sys.views.ActivityResultHandler;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.db.ActionTable;
import com.dalnonex.story.db.PackageTable;
import com.dalnonex.story.db.StoryDB;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.packages.Encoder;
import com.dalnonex.story.packages.StoryPackage;
import com.dalnonex.story.player.Action;
import com.dalnonex.story.player.Player;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.story.StoryFactory;
import com.dalnonex.story.ui.MainActivity;
import com.dalnonex.story.ui.TypeFilterHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Helper {
	/**
	 * While null, no type filter applies and every type is shown; otherwise only the listed types
	 * pass.
	 */
	static ArrayList<String> mUserLikeTypes;
	
	/**
	 * Returns true for any type when the list is null; with a list, true only on an exact,
	 * case-sensitive match, so an empty list hides every type. Example: with the list {"a"}, "a"
	 * gives true and "b" gives false.
	 */
	public static 	boolean IsTypeShouldShow(String type)
	{
		boolean	bFound = true;
		
		if(mUserLikeTypes != null)
		{
			bFound = false;
			
			for(String dealType: mUserLikeTypes)
				if(dealType.equals(type))
				{
					bFound = true;
					break;
				}
		}
		return bFound;
	}
		
	/**
	 * Returns null when no package record matches the key; otherwise the package's own story
	 * table.
	 */
	public static StoryTable GetStoryTable(String packageKey)
	{
		StoryPackage sp = (StoryPackage) StoryDB.GetPackageTable().GetRecord(packageKey);
	
		return (sp == null) ?  null : sp.GetTabel();
	}

	public static Player GetCurrent() {
		return StoryDB.GetPlayerTable().GetCurrent();
	}
	
	public static Player GetPlayer(int index)
	{
		return (Player)StoryDB.GetPlayerTable().GetRecord(index);
	}
	
	public static Player GetPlayer(String playerName)
	{
		return (Player)StoryDB.GetPlayerTable().GetRecord(playerName);		
	}
	
	public static Story GetStory(int index)
	{
		return GetStory(null, index);
	}
	
	/**
	 * A null table name means the main story table. Unlike the key-based overload, this does not
	 * check the table for null before reading from it.
	 */
	public static Story GetStory(String tabelName, int index) 
	{
		StoryTable table = tabelName == null ? StoryDB.GetStoryTable() : (StoryTable) DbTools.GetTableMgr().GetTableInfo(tabelName);
		return (Story) table.GetRecord(index);
	}

	/**
	 * Keys starting with PRESET are looked up in the main story table. Other keys must split on
	 * Story.SPLIT into exactly two parts; the first part names the table, while the whole key is
	 * still the record key. Any other part count, or an unknown table, gives null.
	 */
	public static Story GetStory(String storyDefKey) 
	{
		StoryTable table;
		Story	story = null;
		
		if(storyDefKey.startsWith(StoryFactory.PRESET))
		{
			table = StoryDB.GetStoryTable();
			story = (Story) table.GetRecord(storyDefKey);						
		}
		else
		{
			// String.split treats SPLIT as a regular expression; a key with no separator or with
			// three parts fails the length check below.
			String items[] = storyDefKey.split(Story.SPLIT);
			
			if(items != null && items.length == 2)
			{
				table = (StoryTable) DbTools.GetTableMgr().GetTableInfo(items[0]);
				if(table != null)
					story =  (Story) table.GetRecord(storyDefKey);														
			}
		}
			
		return story;		
	}
	
	public static ArrayList<BaseTableRecord> GetAllPlayers()
	{
		return StoryDB.GetPlayerTable().GetRecords();	
	}
	
	public static ArrayList<BaseTableRecord> GetAllStory()
	{
		return StoryDB.GetStoryTable().GetRecords();
	}
	
	/**
	 * True only when exactly two player records exist and the current player is in test mode. The
	 * && short-circuits, so GetCurrent is only called when the count is two.
	 */
	public static boolean ShouldNewUser()
	{
		boolean	bYES = false;
		
		if(StoryDB.GetPlayerTable().GetRecords().size() == 2 &&
			Helper.GetCurrent().IsTestMode())
			bYES = true;
		
		return bYES;
	}
	
	public static BarCmd GetChooseTypeCmd(final TypeFilterHandler.TypeFilterLeader leader,
			ActivityResultHandler.ShowActivityHandler owner)
	{
		return new BarCmd(StoryTable.TYPE, new TypeFilterHandler(leader, owner));
	}

	public static void ShowMain(Context context, boolean bDirectStudy) 
	{
		context.startActivity(new Intent(context, MainActivity.class));
	}

	/**
	 * A null info, meaning the unzip produced nothing, yields null and creates no record.
	 * Otherwise it creates the package from the source and local name, activates it with true, and
	 * calls FileTools.NoMedia on its directory.
	 */
	static StoryPackage HandleZipResult(Bundle info, String src, String localName) 
	{
		StoryPackage		pkg;
		
		if(info == null)
			pkg = null;
		else
		{
			pkg = StoryPackage.Create(src, localName, info);
			pkg.Activate(true);								
			FileTools.NoMedia(pkg.GetDir());
		}
		
		return pkg;
	}

	/**
	 * The command's enabled state is fixed from the SD card state when the command is built.
	 * Picking a file starts loading on a ThreadUnit, then opens a wait dialog that stays until the
	 * PACKAGE_ADD event.
	 */
	public static BarCmd GetNewPackageCmd(final Activity context) 
	{
		BarCmd		cmd = new BarCmd(MyR.MENU_LOAD_PACKAGE,  new Runnable() {
			
			@Override
			public void run() {
				
				new OpenFileDialog(context, new OpenFileDialog.Callback() {
					
					@Override
					public void OnFileChoose(final String path) {
						
						LogBase.DoLog(getClass(), "path " + path);
						
						new ThreadUnit(new ThreadUnit.ThreadImpl() {
							
		// LoadOutPackage catches its own exceptions, so a bad file ends in a null result rather
		// than an exception here.
		public 	void TheadRun() 
							{
								Helper.LoadOutPackage(path);
							}
							
		public 	void	OnThreadOver() 
							{
								App.Instance().SendBroadcast(Events.PACKAGE_ADD, null);
							}
						}).Start();
				
						AsynWaitDialogConnector	dialogConnector = new AsynWaitDialogConnector(context);
						AsynWaitDialogConnector.DialogInfo	info;
						
						info = new AsynWaitDialogConnector.DialogInfo(context, R.string.app_name, R.string.wait_init);
						dialogConnector.StartUntilAction(info, Events.PACKAGE_ADD, null);
					}
				}).Create(MyR.STR(MyR.S_CHOOSE_PACKAGE), 
								Settings.GetZipBasePath(), Settings.GetZipSuffix()).show();
			}
		});
					
		cmd.SetEnabled(ToolKit.IsSdCardReady());
		return cmd;		
	}

	/**
	 * An equal size means the package is unchanged: it is activated with false and true is
	 * returned. Any difference returns false and leaves the package as is, so the caller reloads
	 * it. Example: stored 1024 and now 1024 means reuse; now 2048 means reload.
	 */
	static boolean	OnLoadExistedPackage(StoryPackage pkg, String path, long srcSize)
	{
		long originSize = pkg.GetSrcSize();
		boolean	bOK = false;
		
		LogBase.DoLog(Helper.class, "Already exist " + path + " now " + srcSize + " origin " + originSize);

		if(srcSize == originSize)
		{
			pkg.Activate(false);
			bOK = true;
		}
		
		return bOK;
	}

	/**
	 * Refreshes an existing bundled package in place. It unzips the asset over the package's
	 * source directory, stores the new size, reruns key handling and info reading on the package
	 * directory, then reloads its story table through Updator. Because the size is stored, a later
	 * load with the same asset size takes the reuse path.
	 */
	static void UpdateSelfPackage(StoryPackage pkg, long srcSize) 
	{
		InputStream	inputStream;
		String		destPath;
		String		src;
			
		src = pkg.GetInfo(PackageTable.SRC_DIR);
		LogBase.DoLog(Helper.class, "UpdateSelfPackage srcdir " + src);
		inputStream = FileTools.GetAssetInput(App.Instance(), pkg.GetSrcFile() + ".zip");
		destPath = src + File.separator;
		Zip.Unzip(inputStream, destPath);									
		// Close failures are ignored because the unzip has already completed.
		try {
			inputStream.close();
		} catch (IOException e) {
		}
		pkg.GetInfo().putLong(PackageTable.SRC_SIZE, srcSize);
		StoryPackage.HandleKey(pkg.GetInfo(), pkg.GetDir());
		StoryPackage.FetchInfoFromFile(pkg.GetInfo(), pkg.GetDir());
		(new Updator()).LoadPackage(pkg.GetTabel(), pkg.GetDir());
	}

	/**
	 * Loads a package bundled in the app assets as key + ".zip". An existing package with the same
	 * asset size is reused, and one with a different size is updated in place. With no existing
	 * package, the zip is unzipped into a freshly allocated directory, and the asset size and key
	 * are added to the unzip info before the record is created.
	 */
	public static StoryPackage LoadSelfPackage(String key)
	{
		StoryPackage		sp;
		Bundle 				zipFileInfo;
		InputStream			inputStream;
		long				pkgSize;
		
		pkgSize = FileTools.GetAssetSize(App.Instance(),  key + ".zip");
		
		sp = StoryDB.GetPackageTable().GetPackageFromSrc(key);
		if(sp != null)
		{
			if(OnLoadExistedPackage(sp, key, pkgSize) == false)
				UpdateSelfPackage(sp, pkgSize);			
		}
		else
		{
			String		srcKey = StoryPackage.Allocate();
			
			inputStream = FileTools.GetAssetInput(App.Instance(),key + ".zip");
								
			String destPath = Settings.GetPackagePath() + srcKey + File.separator;
			zipFileInfo = Zip.Unzip(inputStream, destPath);
						
			try {
				inputStream.close();
			} catch (IOException e) {
			}
								
			LogBase.DoLogE(Zip.class, "size " + pkgSize  + " file " + key);
			zipFileInfo.putLong(Zip.SRC_ZIP_SIZE, pkgSize);
			zipFileInfo.putString(Zip.SRC_FILE, key);
		
			sp = HandleZipResult(zipFileInfo, key, srcKey);
		}

		return sp;
	}
	
	/**
	 * Loads a package zip from a file path. The empty if branch keeps an existing package whose
	 * file size is unchanged. Otherwise, including a changed size, the zip is unzipped into a new
	 * allocated directory and a new record is made with the allocated key as both source and local
	 * name. Any exception gives null and an "Invalid Package" hint.
	 */
	public static StoryPackage LoadOutPackage(String path)
	{
		StoryPackage	sp;
		 
		try {
			File			file = new File(path);
			long			srcSize = file.length();
			sp = StoryDB.GetPackageTable().GetPackageFromSrc(path);
			if(sp != null  && 
					OnLoadExistedPackage(sp, path, srcSize) == true);
			else
			{
				String uniqueKey = StoryPackage.Allocate();
				Bundle	pkgFileInfo = Zip.Unzip(path, Settings.GetPackagePath() + uniqueKey + File.separator);
				sp = HandleZipResult(pkgFileInfo, uniqueKey, uniqueKey);
			}
		} catch (Exception e) {
			LogBase.DoLogE(Helper.class, "Failed to load out package");
			e.printStackTrace();
			
			sp = null;
			ToolKit.ShowHint(App.Instance(), "Invalid Package");
		}
				
		return sp;
	}
	
	static void EncodePackage(String path)
	{
		// Returns at once; the Encoder runs on its own ThreadUnit.
		new ThreadUnit(new Encoder(path)).Start();
	}
	
	/**
	 * Works like the load command, but the chosen file goes to EncodePackage and the wait dialog
	 * waits for ENCODE_OVER instead of PACKAGE_ADD.
	 */
	public static BarCmd GetEncodePackageCmd(final Activity context) 
	{
		BarCmd		cmd = new BarCmd(MyR.ENCODE,  new Runnable() {
			
			@Override
			public void run() {
				
				new OpenFileDialog(context, new OpenFileDialog.Callback() {
					
		public 		void OnFileChoose(final String path) 
						{
							LogBase.DoLog(getClass(), "path " + path);													
													
							EncodePackage(path);
					
							AsynWaitDialogConnector	dialogConnector = new AsynWaitDialogConnector(context);
							AsynWaitDialogConnector.DialogInfo	info;
												
							info = new AsynWaitDialogConnector.DialogInfo(context, R.string.app_name, R.string.wait_init);
							dialogConnector.StartUntilAction(info, Events.ENCODE_OVER, null);
						}
				}).Create(MyR.STR(MyR.S_CHOOSE_PACKAGE), 
								Settings.GetZipBasePath(), Settings.GetZipSuffix()).show();
			}
		});
					
		cmd.SetEnabled(ToolKit.IsSdCardReady());
		return cmd;				
	}

	/**
	 * Returns null when the telephony service is unavailable; otherwise whatever getDeviceId
	 * reports, which can itself be null.
	 */
	public static String GetPhoneIdentify() 
	{
	    String 					devicesId = null;
	    TelephonyManager			tm;
	    
	    tm = (TelephonyManager)App.Instance().getSystemService(Context.TELEPHONY_SERVICE);
	    if(tm != null)
	    {	    
	    	devicesId = tm.getDeviceId();	    	
	    }
	  	  
	    return devicesId;
	}

	/**
	 * Lists the current player's actions on the story. Each DONE or FAILED action adds a line with
	 * its right and wrong counts, and other statuses add nothing. The failure count is known only
	 * after the loop, so it is inserted as the first line. Example: two DONE and one FAILED give a
	 * header with 1 followed by three lines.
	 */
	public static void ShowHistory(Activity context, Story story) 
	{
		ArrayList<Action>	actions;
		Action							action;
		StringBuilder				stringBuilder = new StringBuilder();
		ActionTable						actionTable = StoryDB.GetActionTable();
		AlertDialog					dialog;
		int							nFailed = 0;
		
		// Filters in two steps: actions for this story name from the table, then that list by the
		// current player's name.
		actions = actionTable.GetActions(story.GetName(), ActionTable.BY_STORY);
		actions = ActionTable.GetActions(actions, Helper.GetCurrent().GetName(), ActionTable.BY_PLAYER);
		for(int i = 0; i < actions.size(); i++)
		{
			action = actions.get(i);
			
			if(StoryFactory.DONE.equals(action.Status()))
			{
				stringBuilder.append(String.format(MyR.STR(MyR.S_ACTION_STR), 
						MyR.STR(MyR.S_QUESTION_SUCCESS), action.Right(), action.Wrong()));
				stringBuilder.append("\r\n");					
			}
			else if(StoryFactory.FAILED.equals(action.Status()))
			{
				stringBuilder.append(String.format(MyR.STR(MyR.S_ACTION_STR), 
						MyR.STR(MyR.S_QUESTION_FAILED), action.Right(), action.Wrong()));
				stringBuilder.append("\r\n");	
				nFailed ++;
			}
		}
	
		stringBuilder.insert(0, String.format(MyR.STR(MyR.S_ACTION_STAT), nFailed) + "\r\n");
		dialog = new AlertDialog.Builder(context)
				.setMessage(stringBuilder.toString())
				.setPositiveButton(android.R.string.ok, null).create();
		dialog.show();
	}
}
