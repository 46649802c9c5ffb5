/*
 * A ListPreference whose click handling, extra dialog buttons and cancel reporting are delegated
 * to a ListPreferenceAssist. The constructor makes the assist point back at this preference.
 * onBindView restyles each row with a fixed background and black title and summary text.
 */
package com.android.hubo.sys.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import com.dalnonex.story.R;

public class DynamicListPreference extends ListPreference {
	public DynamicListPreference(Context context, ListPreferenceAssist assist) {
		super(context);

		mAssist = assist;
		mAssist.SetOwner(this);
	}

	protected ListPreferenceAssist mAssist;

	@Override
	public void onClick() {
		// The assist may take over the click completely; otherwise the standard list dialog opens.
		if (!mAssist.CanSelfHandleOnClick()) {
			super.onClick();
		}
	}

	/**
	 * Lets callers trigger the same click path, including the assist check, from code.
	 */
	public void DoClick() {
		onClick();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Only a negative close is reported, as a null value; a positive close goes through the
		// normal ListPreference value handling.
		if (!positiveResult) {
			mAssist.OnValueEntered(null);
		}
	}

	@Override
	 protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		 super.onPrepareDialogBuilder(builder);

		// Applied after super so these buttons are added to the list dialog; all three share the
		// assist's one listener, which must tell them apart.
		if (mAssist.mExtraValue != null) {
			builder.setPositiveButton(mAssist.mExtraValue,
					mAssist.mExtraResponsor);
		}

		if (mAssist.mNegativeValue != null) {
			builder.setNegativeButton(mAssist.mNegativeValue,
					mAssist.mExtraResponsor);
		}

		if (mAssist.mNetrualValue != null) {
			builder.setNeutralButton(mAssist.mNetrualValue,
					mAssist.mExtraResponsor);
		}
	}

	 @Override
	 protected void onBindView(View view) {
		 super.onBindView(view);

		 view.setBackgroundResource(R.drawable.search_corpus_indicator_bg_focused);

		 TextView titleView = (TextView)
		 view.findViewById(android.R.id.title);
		 // Custom row layouts may lack the standard title or summary views, so each lookup is
		 // null-checked.
		 if (titleView != null) titleView.setTextColor(Color.BLACK);

		 TextView summaryView = (TextView)
		 view.findViewById(android.R.id.summary);
		 if (summaryView != null) summaryView.setTextColor(Color.BLACK);
	 }

}
