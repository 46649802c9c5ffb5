package com.android.hubo.sys.db_base;

public class DbConst
{
	public static class DBEvents
	{
		public static final String DATA_CHANGED = "DATA_CHANGED";
		public static final String TABLE_DELETED = "TABLE_DELETED";
		public static final String MAIN_TABLE_LOADED = "MAIN_TABLE_LOADED";
		public static final String MINOR_TABLE_LOADED = "MINOR_TABLE_LOADED";
	    public static final String DB_READY = "DB_READY";
	    public static final String DB_BUSY = "DB_BUSY";	
	}
	
	public static class DBAttr
	{
		//Attributes of database
		/**Name of the database, mainly used for allowing user to pick different set of databases.*/
		public static final String DB_FILENAME = "DB_FILENAME";
		/**Authority name of the database, mainly used for being distinguish from others in DB manger, so related table */
		public static final String DB_AUTH = "DB_AUTH";
		/**the path of the DB*/
		public static final String DB_PATH = "DB_PATH";
		/**the local path of that DB*/
		public static final String DB_LOCALPATH = "DB_LOCALPATH";
		
		//The following is for database changed informing
		public static final String TABLE_NAME = "TABLE_NAME";
		/**
		 * BroadcastWhenTableChange puts TABLE_NAME, RECORD_KEY and CHANGE_TYPE in its bundles.
		 * RECORD_INDEX is never set there.
		 */
		public static final String RECORD_KEY = "RECORD_KEY";
		public static final String RECORD_INDEX = "RECORD_INDEX";
		public static final String CHANGE_TYPE = "CHANGE_TYPE";
	}
}
