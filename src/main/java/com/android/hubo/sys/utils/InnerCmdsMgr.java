/*
 * Keeps a static registry of Runnable and BarCmd objects under generated string keys, so a command
 * can be referred to by name and fetched later. Generate stores a command and returns its key.
 * Useless releases keys unless they were generated as forever.
 */
package com.android.hubo.sys.utils;

import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.tools.LogBase;

import java.util.HashMap;

// 用于产生一些runnable
public class InnerCmdsMgr {
	static HashMap<String, CmdInfo> mCmds = new HashMap<String, CmdInfo>();
	static int mCmdIndex = 0;

	/**
	 * Keys are the counter padded to at least four digits: 0 gives "0000", 12 gives "0012", 12345
	 * gives "12345".
	 */
	static String AllocateName() {
		return String.format("%04d", mCmdIndex++);
	}
	
	/**
	 * Holds either a Runnable or a BarCmd; the other field stays null.
	 */
	private static class CmdInfo{
		Runnable mCmd;
		BarCmd mBarCmd;
		boolean mForever = false; // 用不用永不释放
		
		CmdInfo(Runnable cmd, boolean forever){
			mCmd = cmd;
			mForever = forever;
		}
		
		CmdInfo(BarCmd cmd, boolean forever){
			mBarCmd = cmd;
			mForever = forever;
		}
	}
	
	static CmdInfo GetCmdInfo(String key){
		return mCmds.get(key);
	}

	public static Runnable GetCmd(String key) {
		return GetCmdInfo(key).mCmd;
	}
	
	public static BarCmd GetBarCmd(String key) {
		return GetCmdInfo(key).mBarCmd;
	}
	
	/**
	 * The output keeps the order of keys; a key that holds a Runnable yields null.
	 */
	public static BarCmd[] GetBarCmds(String[] keys) {
		BarCmd[] cmds = new BarCmd[keys.length];
		for(int i= 0; i < keys.length; i++){
			cmds[i] = GetBarCmd(keys[i]);
		}
		return cmds;
	}

	public static void Useless(String[] keys) {
		for (String key : keys) {
			CmdInfo info = GetCmdInfo(key);
			if (info.mForever == false) {
				mCmds.remove(key);
			}
		}
		LogBase.DoLog(InnerCmdsMgr.class, "current cmd count " + mCmds.size());
	}

	public static String Generate(Runnable cmd) {
		return Generate(cmd, false);
	}
	
	public static String Generate(BarCmd cmd) {
		return Generate(cmd, false);
	}	

	public static String Generate(Runnable cmd, boolean forever) {
		String name = AllocateName();
		mCmds.put(name, new CmdInfo(cmd, forever));
		return name;
	}
	
	public static String Generate(BarCmd cmd, boolean forever) {
		String name = AllocateName();
		mCmds.put(name, new CmdInfo(cmd, forever));
		return name;
	}	

}
