package com.dalnonex.story.ui;

import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.RecordColumn;
import com.android.hubo.sys.views.datalist.BaseEditActivity;
import com.android.hubo.sys.views.datalist.ColumnRecordAssist;
import com.android.hubo.sys.views.datalist.ColumnValueInnerAssist;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.story.StoryFactory;

import java.util.ArrayList;

public class StoryEditActivity extends BaseEditActivity
{
	public static final String RECORD_KEY = "RECORD_KEY";
	
	@Override
	protected RecordColumn[] GetColumns()
	{
		ArrayList<RecordColumn> columns = new ArrayList<RecordColumn>();
		
		columns.add(new RecordColumn(MyR.Str("TITLE"), "TITLE", "TEXT"));
		// The choices for this "choose" column come from StoryFactory.TYPES, supplied in
		// CreateDataColumnAssist.
		columns.add(new RecordColumn(MyR.Str("TYPE"), "TYPE", "choose"));
		columns.add(new RecordColumn(MyR.Str("AUTHOR"), "AUTHOR", "TEXT"));
		columns.add(new RecordColumn(MyR.Str("DIFFCULTY"), "DIFFCULTY", "integer"));
		RecordColumn[] result = new RecordColumn[columns.size()];
		columns.toArray(result);
		return result;
	}
	@Override
	protected BaseTableRecord LoadItemRecord()
	{
		String key = getIntent().getStringExtra(RECORD_KEY);
		// RECORD_KEY carries the story name set by StoryActivity's edit command. When it is
		// absent, no record is loaded.
		return (key == null) ? null : Helper.GetStory(key);
	}
	@Override
	protected ColumnRecordAssist CreateDataColumnAssist(
			RecordColumn column,
			Bundle bundle)
	{
		if ("TYPE".equals(column.Name))
		{
			return new ColumnValueInnerAssist(column, bundle, StoryFactory.TYPES, false);
		}
		else if ("STATUS".equals(column.Name))
		{
			return new ColumnValueInnerAssist(column, bundle, StoryFactory.STATUS_LIST, false);
		}
		return super.CreateDataColumnAssist(column, bundle);
		
	}
	

}
