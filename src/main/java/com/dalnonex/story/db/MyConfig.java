/*
 * Reads and writes config entries: each PACKAGE entry is appended to a list, and the single TYPES
 * entry is split on spaces. SaveKeys writes every package and then the joined types back. Handle
 * returns true only for PACKAGE; TYPES is parsed but still reported as not handled.
 */
package com.dalnonex.story.db;

import android.os.Bundle;

import com.android.hubo.sys.db_base.ConfigTable;
import com.dalnonex.story.Settings;

import java.util.ArrayList;

public class MyConfig extends ConfigTable
{
	public final static String PACKAGE = "PACKAGE";
	public final static String TYPES = "TYPES";
	ArrayList<String> mPackages;
	String[] mTypes;
	public MyConfig()
	{
		super(Settings.CONFIG_TABLE);
	}
	
	@Override
	protected boolean Handle(String key, String value,Bundle info)
	{
		if(PACKAGE.equals(key))
		{
			GetPackages().add(value);
			return true;
		}
		if(TYPES.equals(key))
		{
			// Splits on single spaces, so "a b" becomes ["a","b"]; GetTypeValues joins them back
			// with single spaces.
			mTypes = value.split(" ");
		}
		return false;
	}

	public void UpdateTypes()
	{
		
	}
	protected void SaveKeys()
	{
		for(String p : GetPackages())
			SaveString(PACKAGE, p, true);
		SaveString(TYPES, GetTypeValues(), true);
	}
	String GetTypeValues()
	{
		// When no TYPES entry was read, an empty string is saved.
		if(mTypes != null)
		{
			StringBuilder result = new StringBuilder();
			for(int i=0; i<mTypes.length; i++)
			{
				result.append(mTypes[i]);
				if(i != mTypes.length -1)
					result.append(" ");
			}
			return result.toString();
		}
		return "";
	}
	
	public ArrayList<String> GetPackages() 
	{
		// Created on first use, so callers never receive null.
		if(mPackages == null)
			mPackages = new ArrayList<String>(); 
		return mPackages;
	}
}
