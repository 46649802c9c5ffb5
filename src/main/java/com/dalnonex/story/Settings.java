/*
 * Holds the story app's shared constants: where the database lives, table names, asset and
 * file-name suffixes for story parts, text separators and starting game numbers. GetSettings packs
 * the database location into a Bundle under DBAttr keys for the database layer. The static path
 * helpers build SD-card folders by joining DB_SD_PATH with a subfolder name. Instance creates one
 * shared object on its first call and returns that same object afterwards.
 */
package com.dalnonex.story;

import android.os.Bundle;

import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.tools.ToolKit;

public class Settings {

	/*
	 * Singleton instance
	 * */
	static Settings mInstance ;
	
	public static Settings Instance(){
		if( mInstance == null ) mInstance = new Settings ();
		return mInstance ;
	}

	/*
	 * DB operation settings
	 * */
	public final static String DB_PATH = "/data/data/com.dalnonex.story/" ;
	public final static String DB_FILE = "story_index.db" ;
	public final static String DB_SD_PATH = "/sdcard/ILoveStory/" ;
	
	public static final String ACTION_TABLE = "actions";
	public static final String STORY_TABLE = "story";
	public static final String PACKAGE_TABLE = "packages";
	public static final String CONFIG_TABLE = "config";
	public static final String PLAYER_TABLE = "user";
	
	public final static String PRESET_INDEX_FILE = "index.csv" ;
	public final static String PRESET_ZIP_FILE = "zip_index" ;
	public final static String PACKAGE_PATH = ".package/" ;
	public final static String TEMP_SRC_PATH = "temp_src/" ;
	public final static String TEMP_URL_FILE = "temp.htm" ;

	
	/*
	 * Story Game
	 * */
	public static int TEXT_FONT_SIZE = 20 ;

	/**
	 * Options and answers use the same "#" separator, while the alternative forms of one answer
	 * are split by a space.
	 */
	public final static String OPTION_SPLIT = "#" ;		// question option spliter
	public final static String ANSWER_SPLIT = "#" ;		// answer spliter
	public final static String ANSWER_POSSIBLE_SPLIT = " " ; 	// possible answer spliter
	public final static String ANSWER_EXT = ".answer" ;
	public final static String QUESTION_EXT = ".question" ;
	public final static String CONTENT_EXT = ".content" ;
	public final static String HINT_EXT = ".hint" ;
	public final static String HTML_EXT = ".htm" ;
	/**
	 * Joins the two suffixes into ".answer.htm".
	 */
	public final static String HTML_ANSWER_EXT = ANSWER_EXT + HTML_EXT ;
	
	/**
	 * These tuning values are not final, so other code can change them at run time.
	 */
	public static int MIN_DIFF = 10 ;
	public static int START_COIN = 5 ;
	public static int START_ABILITY = 10 ;
	public static int BUY_FACTOR = 10 ;
	public static int UNLOCK_FACTOR = 3 ;
	
	/*
	 * Player Info 
	 * */
	public final static String SELF_INDENTIFY = "maker" ;	 
	public final static String ADMIN_PASSWORD="<ADMIN_PASSWORD>";
	public final static String TEST_PASSWORD="<TEST_PASSWORD>";
	public final static String KEY_FILE = "key" ;
	public final static String INFO_FILE = "info" ;
	
	/*
	 * Bundle settings
	 * */
	void FillDBSettings(Bundle out ){
		out.putString(DBAttr.DB_AUTH, "Story") ;
		// The SD-card folder goes under the DB_PATH key, while the app-private folder goes under
		// DB_LOCALPATH, and both use the same file name.
		out.putString(DBAttr.DB_PATH, DB_SD_PATH) ;
		out.putString(DBAttr.DB_FILENAME, DB_FILE) ;
		out.putString(DBAttr.DB_LOCALPATH, DB_PATH) ;
		
	}
	
	/**
	 * Gives each caller a new Bundle, so a caller can change its copy without affecting other
	 * callers.
	 */
	public Bundle GetSettings(){
		Bundle out = new Bundle () ;
		FillDBSettings (out) ;
		return out ;
	}

	/*
	 * Path util functions
	 * */
	public static String GetPackagePath (){
		// Yields "/sdcard/ILoveStory/.package/".
		return DB_SD_PATH + PACKAGE_PATH ;
	} 
	
	public static String  GetTempSrcPath(){
		return DB_SD_PATH +  TEMP_SRC_PATH ;		
	}
	
	public static String GetZipSuffix (){
		return ".zip";		
	}
	
	public static String GetZipBasePath() {
		
		// Unlike the other helpers, this base comes from ToolKit and not from DB_SD_PATH.
		return ToolKit.GetSdcardPath() ;
	}
	
}
