/*
 * An EditText that raises and dismisses the soft keyboard for itself. Each call fetches the
 * InputMethodManager from the view's context.
 */
package com.android.hubo.sys.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The search text box, which opens and closes the soft keyboard for itself.
 */
public class QueryTextView extends EditText
{
	public QueryTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	InputMethodManager GetInputMethodManager()
	{
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void showInputMethod()
	{
		GetInputMethodManager().showSoftInput(this, 0);
	}

	public void hideInputMethod()
	{
		// Hiding goes by this view's window token rather than by the view itself.
		GetInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
