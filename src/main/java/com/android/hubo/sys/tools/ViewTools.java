/*
 * Builds and shows AlertDialog-based UI: single-choice lists, button prompts, text and question
 * dialogs, an edit box that returns its entry through EDIT_DIALOG_RESPONSE, a one-shot list picker
 * hosted for a while inside a PreferenceCategory, and a PercentageBar holder. CreateMyDialog is
 * the common OK/Cancel builder. It sends both buttons and cancellation to one listener, so callers
 * tell the outcomes apart by button code. The edit path runs ShowEditDialog, then
 * GetEditSetListener, then OnResult, where null means no value was confirmed.
 */
package com.android.hubo.sys.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hubo.sys.utils.DynamicListPreference;
import com.android.hubo.sys.utils.ListPreferenceAssist;
import com.android.hubo.sys.utils.PercentageBar;
import com.android.hubo.sys.utils.PreferenceAssist;

/**
 * this class contains some common UI process
 *
 */

public class ViewTools {

	/**
	 * Receives the entered or chosen text, or null when the edit dialog closes without OK.
	 */
	public interface EDIT_DIALOG_RESPONSE
	{
		public void OnResult (String value);
	}
	/**
	 * defaultIndex is the item checked at first, and the listener gets the tapped item's index as
	 * its which argument.
	 */
	public static void ShowListDialog(Context context, String[] items, int defaultIndex, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setSingleChoiceItems(items, defaultIndex, listener);
		builder.create().show();
		
		
	}
	
	/**
	 * A button is added only when its label is non-null, and the icon only when its id is
	 * positive. All buttons share one listener, which tells them apart by the BUTTON_* code.
	 */
	public static void ShowDialog(Context context, DialogInterface.OnClickListener listener, String title, String positive, String neutral, String negative, int icon)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		if (title != null)
			builder.setTitle(title);
		
		if (icon > 0)
			builder.setIcon(icon);
		if (positive != null)
			builder.setPositiveButton(positive, listener);
		if (neutral != null)
			builder.setNeutralButton(neutral, listener);
		if (negative != null)
			builder.setNegativeButton(negative, listener);
		
		builder.create().show();

		
	}
	
	/**
	 * Cancelling by back key or outside touch reaches responsor as BUTTON_NEGATIVE, so callers
	 * handle it like a Cancel press.
	 */
	static public AlertDialog CreateMyDialog(Context context, String title, View content, final DialogInterface.OnClickListener responsor)
	{
		return new AlertDialog.Builder(context)    
        .setIcon(android.R.drawable.ic_dialog_alert)    
        .setTitle(title)    
        .setView(content)    
        .setPositiveButton(android.R.string.ok, responsor)    
        .setNegativeButton(android.R.string.cancel, responsor)
        .setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				//Let the responsor do the cancel
				responsor.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

			}
    	})
        .create();
	}
	
	/**
	 * The question is a string resource shown at size 18 under the platform alert title; the
	 * String overload leaves the default text size.
	 */
	static public AlertDialog CreateQuestionDialog(Context context, int questionId, final DialogInterface.OnClickListener responsor)
	{
		TextView view = new TextView(context);
		view.setText(questionId);
		view.setTextSize(18);
		
		return CreateMyDialog(context, context.getResources().getString(android.R.string.dialog_alert_title), view, responsor);
	}
	static public AlertDialog CreateQuestionDialog(Context context, String question, final DialogInterface.OnClickListener responsor)
	{
		TextView view = new TextView(context);
		view.setText(question);
		return CreateMyDialog(context, context.getResources().getString(android.R.string.dialog_alert_title), view, responsor);
	}
	
	/**
	 * Text, size, input type and select-all apply only when src is non-null, so with a null src
	 * the inputType is ignored; -1 means keep the default type. The window is set to force the
	 * soft keyboard visible before the dialog is shown.
	 */
	static public void ShowEditDialog(Context context, String title, String src, final EDIT_DIALOG_RESPONSE response, int inputType)
	{
		final AutoCompleteTextView enterView = new AutoCompleteTextView(context);
		if (src != null)
		{
			enterView.setText(src);
			enterView.setTextSize(18);
			if (inputType != -1)
				enterView.setInputType(inputType);
			enterView.selectAll();
		}
		
		DialogInterface.OnClickListener listener = GetEditSetListener(enterView, response);
		Dialog alertDialog = CreateMyDialog(context, title, enterView, listener);
		
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		alertDialog.show();
	}

	/**
	 * Only BUTTON_POSITIVE returns the current text; the negative button and cancellation give
	 * null.
	 */
	static DialogInterface.OnClickListener GetEditSetListener(final EditText enterView, final EDIT_DIALOG_RESPONSE response)
	{
		return new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
	        {
				String result = null;
				if (whichButton == DialogInterface.BUTTON_POSITIVE)
				{
					result = enterView.getText().toString();
				}
				
				response.OnResult(result);
	        }
		};
	}
	
	/**
	 * OK has a null listener, so it only dismisses. Returning the builder lets callers add more
	 * before create.
	 */
	static public AlertDialog.Builder GetTextDialogBuilder(Context context, int title, int content)
	{
		TextView view = new TextView(context);
		view.setText(content);
		view.setTextSize(18);
		
		return new AlertDialog.Builder(context)    
        .setIcon(android.R.drawable.ic_dialog_alert)    
        .setTitle(title)    
        .setView(view)    
        .setPositiveButton(android.R.string.ok, null);    
	}
	static public void ShowEditDialog(Context context, String title, String src, final EDIT_DIALOG_RESPONSE response)
	{
		ShowEditDialog(context, title, src, response, -1);
	}

	static public void ShowTextDialog(Context context, int title, int content)
	{
		AlertDialog.Builder dialog = GetTextDialogBuilder(context, title, content);
		dialog.create().show();
	}
	/**
	 * Builds a DynamicListPreference whose assist offers the given entries with no current value
	 * and passes the chosen value to call_back through Record. The preference is added to owner
	 * and opened at once with PerformClick. The listener removes it when the assist reports a
	 * click, so it exists only for this prompt.
	 */
	static public void ShowListAsk(final PreferenceCategory owner, final String title, final String[] entries, final EDIT_DIALOG_RESPONSE call_back)
	{
		final ListPreferenceAssist assist = new ListPreferenceAssist()
		{
			@Override
			protected String[] BuildEntries()
			{
				return entries;
			}
			@Override
			protected String GetCurrentValue() {
				return null;
			}
			
			@Override
			public String GetTitle() {
				return title;
			}
			@Override
			public void Record(String value) {
				call_back.OnResult(value);
			}
			
		};
		
		final DynamicListPreference pref = new DynamicListPreference(owner.getContext(), assist);
		
		owner.addPreference(pref);
		
		assist.SetListener(
				new PreferenceAssist.PreferenceClickedListener()
				{
					@Override
					public void OnClicked(boolean clicked)
					{
						owner.removePreference(assist.GetOwner());
					}
				}
				);

		assist.PerformClick();
	}
	
	/**
	 * Fills the public bar field from the drawable resource and stores value unchanged as percent.
	 */
	static public PercentageBar CreatePercentBar(Context context, float value, int drawId)
	{
		PercentageBar gauge = new PercentageBar();
		
		gauge.bar = context.getResources().getDrawable(drawId);
		gauge.percent = value;

		return gauge;
	}
}
