/*
 * Shows a column's display text as a plain grey header row in a data list; it applies nothing and
 * gives no info map, so it only marks a section break.
 */
package com.android.hubo.sys.views.datalist;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.hubo.sys.db_base.RecordColumn;
import com.android.hubo.sys.views.MyListActivity;

import java.util.Map;

public class SplitDataUnit extends DataUnit {

	public SplitDataUnit(RecordColumn c) {
		super(-1, null, c.GetDisplay(), null, null);
	}

	/**
	 * Ignores the passed row and builds a fresh TextView on each call.
	 */
	public View OnViewCreated(MyListActivity owner, View row) {
		TextView t = new TextView(owner);
		t.setText(this.mValue);
		t.setTextColor(Color.BLACK);
		t.setMinHeight(25);
		t.setBackgroundColor(Color.LTGRAY);
		return t;
	}

	public void Apply() {
	}

	public Map<String, ?> GetInfo() {
		return null;
	}

}
