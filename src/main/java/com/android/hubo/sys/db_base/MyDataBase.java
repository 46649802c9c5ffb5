/*
 * A ContentProvider that opens one SQLite file and makes itself the process-wide instance that
 * DbTools reads. onCreate runs TryLoadDatabase. While the SD card isn't ready and CanDBNotOnSd is
 * false, it retries on the main handler after a delay. Otherwise CreateDB chooses the SD path or
 * the local path, opens the file, records the using path, and a forced status check sends
 * DB_READY. The provider's delete and query go straight to the SQLiteDatabase, insert goes through
 * TableMgr, and update changes nothing.
 */
package com.android.hubo.sys.db_base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Message;

import com.android.hubo.sys.db_base.DbConst.DBEvents;
import com.android.hubo.sys.tools.FileTools;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.utils.HandlerUnit;
import com.android.hubo.sys.utils.HandlerWrap;
import com.android.hubo.tools.LogBase;

import junit.framework.Assert;

public class MyDataBase extends ContentProvider {
	private static final String TAG = "hubo_MyDataBase";
	private SQLiteDatabase mDB = null; // 数据库引用
	/**
	 * Cached result of CheckDBStatus; a true value is trusted until a forced check.
	 */
	private boolean mDB_OK = false;
	protected DBOutInterface mHandler;
	private static MyDataBase mInstance;

	/**
	 * Each construction replaces the singleton, so Instance() returns the most recently built
	 * provider, or null before any.
	 */
	public MyDataBase(DBOutInterface handler) {
		mInstance = this;
		mHandler = handler;
		DbTools.Log(LogBase.INFO, TAG, "Provider Created", false);
	}
	
	public SQLiteDatabase GetDB() {
		Assert.assertTrue(mDB != null);
		return mDB;
	}
	
	public DBOutInterface GetDBOutInterface() {
		return mHandler;
	}
	
	public static MyDataBase Instance() {
		return mInstance;
	}
	
	TableMgr mTableMgr;
	
	/**
	 * Returns null while no database is open. The TableMgr is built once, on the first call after
	 * opening succeeds.
	 */
	public TableMgr GetTableMgr() {
		if (!CheckDBStatus(false)) {
			DbTools.Log(LogBase.ERROR, TAG, "DB not OK!!!", false);
			return null;
		}

		if (mTableMgr == null)
			mTableMgr = new TableMgr();
		
		return mTableMgr;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDB.delete(GetTabName(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		GetTableMgr().Insert(values, GetTabName(uri));
		// Returns the request URI unchanged rather than a URI for the new row.
		return uri;
	}

	@Override
	public boolean onCreate() {
		TryLoadDatabase();
		return true;
	}

	/**
	 * Overriding this to return true lets TryLoadDatabase open the database without waiting for
	 * the SD card.
	 */
	protected boolean CanDBNotOnSd() {
		return false;
	}

	/**
	 * A forced check re-reads mDB, so DB_READY is sent only if this open produced a database.
	 */
	void TryCreateDatebase() {
		CreateDB();
		if (CheckDBStatus(true)) {
			PostDbCreated();
		}
	}
	
	void PostDbCreated() {
		mHandler.SendStickyBroadcastIntent(
				DBEvents.DB_READY, 
				null);
	}
	
	/**
	 * One-shot retry after a delay of 5000 on the main handler. Since it re-enters
	 * TryLoadDatabase, retries repeat until the card is ready.
	 */
	void SchuadleCreate() {
		new HandlerUnit(HandlerWrap.Main()) {
			
			@Override
			public void OnResult(Message msg) {
				TryLoadDatabase();
			}
			
			
		}.SendDelayed(5000);
	}
	
	void TryLoadDatabase() {
		if (!ToolKit.IsSdCardReady()
				&& !CanDBNotOnSd()) {
			SchuadleCreate();
		} else {
			TryCreateDatebase();
		}
	}
	
	/**
	 * Success here depends only on FileTools.MakeDir for DB_PATH.
	 */
	boolean IsSdCardOK() {
		return FileTools.MakeDir(DbTools.GetDbPath());
	}
	
	boolean HasDBOnSdCard() {
		if (!IsSdCardOK()) {
			DbTools.Log(LogBase.FATAL, TAG, "can not make dir on sd card", false);
			return false;
		}
		
		return FileTools.IsFileOrDirExist(DbTools.GetDbFullName());
	}
	
	String GetLocalDbName() {
		return DbTools.GetDbLocalFullName();
	}

	/**
	 * The SD path is returned whenever its directory is usable, even if no file exists yet;
	 * HasDBOnSdCard only affects the log. The local name is used only when the directory fails.
	 */
	String GetDBFullName() {
		if (IsSdCardOK()) {
			if (HasDBOnSdCard())
				DbTools.Log(LogBase.INFO, TAG, "Load DB on SD card", false);
			
			return DbTools.GetDbFullName();
		}
		
		return GetLocalDbName();
	}
	
	void CreateDB() {
		String path = GetDBFullName();
		DbTools.Log(LogBase.INFO, TAG, path, false);
		if (path == null)
			return;
			
		try {
			// openOrCreateDatabase makes the file if it is absent. On failure mDB and the using
			// path keep their previous values.
			mDB = SQLiteDatabase.openOrCreateDatabase(path, null);
			DbTools.SetUsingPath(path);
		} catch (Exception e) {
			DbTools.Log(LogBase.FATAL, TAG, "Failed to create DB", false);
			return;
		}
	}	
	
	/**
	 * Deletes only the SD-card file, then reopens; no DB_READY broadcast follows.
	 */
	public void Recreate() {
		if (FileTools.DeleteFile(DbTools.GetDbFullName())) {
			DbTools.Log(LogBase.WARN, TAG, "DATABASE DELETED", false);
		}
		
		CreateDB();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String s) {
		// Returns null when the query raises SQLException.
		Cursor result = null;

		try {
			result = mDB.query(GetTabName(uri), projection, selection, selectionArgs, null, null, s);
		} catch (SQLException e) {
			DbTools.Log(LogBase.ERROR, TAG, e.toString(), false);
		}

		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	/**
	 * A false result is rechecked on every call, while true sticks unless force is set. For
	 * example, after mDB is set, CheckDBStatus(false) flips to true on its next call.
	 */
	public boolean CheckDBStatus(boolean force) {
		if (force || !mDB_OK)
			mDB_OK = (mDB != null);
		
		return mDB_OK;
	}
	
	public void ClearDB() {
	}
	
	String GetTabName(Uri uri) {
		return GetTableMgr().UriToTabName(uri);
	}
		
}
