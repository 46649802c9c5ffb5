/*
 * A static front over the database provider singleton: logging, settings lookups, the open
 * SQLiteDatabase and the TableMgr are all reached through MyDataBase.Instance() and its
 * DBOutInterface. Because of this, every method here needs a MyDataBase to have been constructed
 * first. Database commands are wrapped in HandlerUnits and run on the TableMgr's handler. Each run
 * is bracketed by two DB_BUSY sticky broadcasts. File names come from the settings Bundle, joining
 * DB_PATH or DB_LOCALPATH with DB_FILENAME.
 */
package com.android.hubo.sys.db_base;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;

import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.db_base.DbConst.DBEvents;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.type_adapt.TypeUnit;
import com.android.hubo.sys.utils.HandlerUnit;
import com.android.hubo.sys.utils.HandlerWrap;
import com.android.hubo.tools.LogBase;

public class DbTools {
	protected static final String TAG = "hubo_DbTools";
	
	static DBOutInterface GetDBOutInterface() {
		return MyDataBase.Instance().GetDBOutInterface();
	}
	
	public static TableMgr GetTableMgr() {
		return MyDataBase.Instance().GetTableMgr();
	}

	public static int Log(int level,String tag,String msg,boolean force) {
		return GetDBOutInterface().DoLog(
			level, 
			tag, 
			msg, 
			force);
	}
	
	public static int Log(String tag,String msg) {
		return Log(
				LogBase.DEBUG, 
				tag, 
				msg, 
				false);
	}
	
	/**
	 * Reads the flag carried by the DB_BUSY sticky broadcast; a Bundle without the key reads as
	 * not busy.
	 */
	public static boolean IsDbStillBusy(Bundle data) {
		return data.getBoolean("isBusy");
	}
	
	/**
	 * The unit is bound to the DB handler, so cmd runs on that handler's thread. Listeners see
	 * isBusy=true before the run and isBusy=false after it, both sent through the same Bundle
	 * instance.
	 */
	static HandlerUnit GetDBCmdUnit(final Runnable cmd) {
		return new HandlerUnit(GetDBHandler()) {
			
			@Override
			public void OnResult(Message msg) {
				Bundle data = new Bundle();
				data.putBoolean("isBusy", true);
				GetDBOutInterface().SendStickyBroadcastIntent(
						DBEvents.DB_BUSY, 
						data);
				// The second broadcast is sent even if cmd throws.
				try {
					cmd.run();
				} finally {
					data.putBoolean("isBusy", false);
					GetDBOutInterface().SendStickyBroadcastIntent(
							DBEvents.DB_BUSY, 
							data);
				}
			}
		};
	}
	
	public static void RunDbCmd(final Runnable cmd) {
		GetDBCmdUnit(cmd).Send();
	}

	public static void RunDbCmdDelayed(final Runnable cmd, final long delayed) {
		GetDBCmdUnit(cmd).SendDelayed(delayed);
	}
	
	public static HandlerWrap GetDBHandler() {
		return GetTableMgr().GetDBHandler();
	}

	public static void AddTable(BaseTable table, boolean updateNow) {
		GetTableMgr().AddTable(table, updateNow);
	}
		
	static Bundle GetSettings() {
		return GetDBOutInterface().GetSettings();
	}
	
	public static String GetDbPath() {
		return GetSettings().getString(DBAttr.DB_PATH);
	}

	static String GetDbFileName() {
		return GetSettings().getString(DBAttr.DB_FILENAME);
	}

	/**
	 * Joined with no separator, so a DB_PATH of /sdcard/app/ and a file name of data.db give
	 * /sdcard/app/data.db.
	 */
	public static String GetDbFullName() {
		return GetDbPath() + GetDbFileName();
	}

	public static String GetDbLocalPath() {
		return GetSettings().getString(DBAttr.DB_LOCALPATH);
	}
	
	/**
	 * Directory of the file that was actually opened; it stays null until CreateDB opens a
	 * database.
	 */
	static String mUsingPath;
	
	public static void SetUsingPath(String fullName) {
		// Strips every occurrence of the file name, e.g. /data/app/data.db with data.db leaves
		// /data/app/.
		mUsingPath = fullName.replace(GetDbFileName(), "");
	}

	public static String GetUsingPath() {
		return mUsingPath;
	}
	
	/**
	 * A null local path yields null, which makes CreateDB give up without opening anything.
	 */
	public static String GetDbLocalFullName() {
		String path = GetDbLocalPath();
		Log(LogBase.DEBUG, TAG, path, false);
		if (path == null)
			return null;
		return path + GetDbFileName();
	}

	
	
	public static String GetDbAuth() {
		return GetSettings().getString(DBAttr.DB_AUTH);
	}
	
	public static SQLiteDatabase GetDB() {
		return MyDataBase.Instance().GetDB();
	}
	
	public static TypeUnit GetTypeUnit(String name) {
		return TypeAdapt.Instance().GetTypeUnit(name);
	}
	
	public static String GetResString(int resId) {
		return GetDBOutInterface().GetResString(resId);
	}

	/**
	 * Only SQLException is caught and turned into false; the command text is logged with force
	 * set.
	 */
	public static boolean RunSqlCmd(String cmd) {
		try {
			Log(LogBase.DEBUG, TAG, "SQL CMD = " + cmd, true);
			
			GetDB().execSQL(cmd);
		} catch (SQLException e) {
			Log(LogBase.ERROR, TAG, e.toString(), false);
			return false;
		}
		return true;
	}
}
