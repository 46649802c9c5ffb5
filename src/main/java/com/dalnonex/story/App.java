/*
 * Application object that sets log filters and list paging, registers a receiver for the
 * database-ready event and opens the story database on a background thread. When DB_READY arrives,
 * a second background thread adds the player, action, package and story tables. That thread then
 * creates a starting player if the player table is empty, checks for updates and loads actions.
 * The class also supplies the hooks the base class calls for resources, settings, logging and
 * sticky broadcasts.
 */
package com.dalnonex.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.hubo.sys.adapt.AppAdapt;
import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.db_base.DBOutInterface;
import com.android.hubo.sys.db_base.DbConst.DBEvents;
import com.android.hubo.sys.db_base.DbTools;
import com.android.hubo.sys.utils.BroadcastAgent;
import com.android.hubo.sys.utils.Responsor;
import com.android.hubo.sys.utils.Zip;
import com.android.hubo.sys.views.BarCmdsList;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.db.ActionTable;
import com.dalnonex.story.db.PackageTable;
import com.dalnonex.story.db.PlayerTable;
import com.dalnonex.story.db.StoryDB;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.packages.Encoder;
import com.dalnonex.story.player.Player;
import com.dalnonex.story.story.Story;

public class App extends AppAdapt implements DBOutInterface {
	public boolean DB_OK;
	boolean mDBReady;

	public static App Application() {
		// because Instance is implemented in app base class
		return (App) App.Instance();
	}

	@Override
	protected R_Adapt CreateResource() {
		return new MyR();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered before the database thread starts, so the ready event is listened for before
		// the database can be opened.
		InitMyReceiver();
		// must be done when open app
		InitCfgs();

		// Database creation runs off the main thread; the DB_READY responder handles what follows,
		// not this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoadDB();
			}
		}).start();
	}

	Responsor GetDBReadyResponsor() {
		return new Responsor() {
			@Override
			public void Response(Context context, Intent intent) {
				mDBReady = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						LoadMyTables();
						// Runs only when the player table has no records once the tables are
						// loaded.
						if (StoryDB.GetPlayerTable().GetRecords().size() == 0) {
							Player.OnNewBeginning();
						}
						CheckForUpdate();
						Helper.GetCurrent().DoLoadActions();
					}
				}).start();
			}
		};
	}

	void LoadMyTables() {
		// player should be first
		DbTools.AddTable(new PlayerTable(), true);
		// further tables
		DbTools.AddTable(new ActionTable(), true);
		DbTools.AddTable(new PackageTable(), true);
		DbTools.AddTable(new StoryTable(), true);
	}

	void InitMyReceiver() {
		BroadcastAgent a = new BroadcastAgent();
		a.AddActionResponsor(DBEvents.DB_READY, GetDBReadyResponsor());
		StartAgent(a);
	}

	void LoadDB() {
		StoryDB db = new StoryDB(this);
		db.onCreate();
	}

	void CheckForUpdate() {
		Updator u = new Updator();
		u.CheckForUpdate();
		u.CheckForZipUpdate();
	}

	/**
	 * A story whose name is not yet known is added, otherwise the existing story is updated from
	 * it; null is ignored.
	 */
	void HandleStoryForUpdate(Story s) {
		if (null != s) {
			Story old = Helper.GetStory(s.GetName());
			if (null == old) {
				s.OnAdd();
			} else {
				old.Update(s);
			}
		}
	}

	@Override
	public int DoLog(int level, String tag, String msg, boolean bFromLog) {
		return LogBase.DoLog(level, tag, msg, bFromLog);
	}

	@Override
	public String GetResString(int id) {
		return getResources().getString(id);
	}

	@Override
	public Bundle GetSettings() {
		return Settings.Instance().GetSettings();
	}

	@Override
	public void SendStickyBroadcastIntent(String event, Bundle data) {
		SendStickyBroadcast(event, data);
	}

	void InitCfgs() {
		// add log filter
		LogBase.AddFilterClass(Zip.class);
		LogBase.AddFilterClass(Encoder.class);
		// Command bar lists show five items per page.
		BarCmdsList.SetItemPerPage(5);
	}

}
