/*
 * Edits a story's title, type, author and difficulty through the base edit screen. The record is
 * found by the name in the RECORD_KEY extra, which StoryActivity's edit command supplies, and a
 * missing extra yields a null record. Type and status values come from fixed StoryFactory lists
 * rather than free input.
 */
package com.dalnonex.story.ui;

import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.RecordColumn;
import com.android.hubo.sys.type_adapt.TypeAdapt;
import com.android.hubo.sys.views.datalist.BaseEditActivity;
import com.android.hubo.sys.views.datalist.ColumnRecordAssist;
import com.android.hubo.sys.views.datalist.ColumnValueInnerAssist;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.story.StoryFactory;

import java.util.ArrayList;

public class StoryEditActivity extends BaseEditActivity
{
	public static final String RECORD_KEY = "RECORD_KEY";
	
	@Override
	protected RecordColumn[] GetColumns()
	{
		ArrayList<RecordColumn> columns = new ArrayList<RecordColumn>();
		
		// Each column is labeled by the string resource keyed by its table column name and carries
		// the type used to edit it.
		columns.add(new RecordColumn(MyR.Str(StoryTable.TITLE), StoryTable.TITLE, TypeAdapt.TYPE_TEXT));
		columns.add(new RecordColumn(MyR.Str(StoryTable.TYPE), StoryTable.TYPE, TypeAdapt.TYPE_CHOISE));
		columns.add(new RecordColumn(MyR.Str(StoryTable.AUTHOR), StoryTable.AUTHOR, TypeAdapt.TYPE_TEXT));
		columns.add(new RecordColumn(MyR.Str(StoryTable.DIFFCULTY), StoryTable.DIFFCULTY, TypeAdapt.TYPE_INT));
		RecordColumn[] result = new RecordColumn[columns.size()];
		columns.toArray(result);
		return result;
	}
	@Override
	protected BaseTableRecord LoadItemRecord()
	{
		String key = getIntent().getStringExtra(RECORD_KEY);
		// Looks the story up by name, unlike StoryActivity, which uses table and index.
		return (key == null) ? null : Helper.GetStory(key);
	}
	@Override
	protected ColumnRecordAssist CreateDataColumnAssist(
			RecordColumn column,
			Bundle bundle)
	{
		// Type and status columns get a choice assist over fixed lists, and all other columns use
		// the base assist. TYPE is the only one of these two that GetColumns lists.
		if (StoryTable.TYPE.equals(column.Name))
		{
			return new ColumnValueInnerAssist(column, bundle, StoryFactory.TYPES, false);
		}
		else if (StoryTable.STATUS.equals(column.Name))
		{
			return new ColumnValueInnerAssist(column, bundle, StoryFactory.STATUS_LIST, false);
		}
		return super.CreateDataColumnAssist(column, bundle);
		
	}
	

}
