package com.android.hubo.sys.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of options under the search text box.
 */
public class SuggestionsView extends ListView
{
	public SuggestionsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public int getSelectedPosition()
	{
		return getSelectedItemPosition();
	}
}
