/*
 * Story table for one package, named "Package_" followed by the package name, which stamps each
 * story it creates with the package's info as that story's extra.
 */
package com.dalnonex.story.db;

import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.dalnonex.story.packages.StoryPackage;
import com.dalnonex.story.story.Story;

public class PackageStoryTable extends StoryTable
{
	static final String PREFIX = "Package_";
	public static String ToTableName(String pkgKey){return PREFIX + pkgKey;}
	/**
	 * Inverse of ToTableName: "Package_abc" gives "abc".
	 */
	public static String KEY(String tbName)
	{
		return tbName.substring(PREFIX.length());
	}
	StoryPackage mSP;
	public PackageStoryTable(StoryPackage sp)
	{
		super(ToTableName(sp.GetName()));
		mSP = sp;
	}
	public StoryPackage GetRecord(){return mSP;}
	public void OnRecordCreated(Story s)
	{
		s.SetExtra(mSP.GetInfo());
	}
	@Override
	protected BaseTableRecord CreateRecord(Bundle info)
	{
		Story s = (Story) super.CreateRecord(info);
		OnRecordCreated(s);
		return s;
	}
	
}
