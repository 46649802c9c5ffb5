/*
 * Shows a question dialog asking whether to apply changes, and reports the user's answer to a
 * BackKeyOwner callback.
 */
package com.android.hubo.sys.views;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.tools.ViewTools;

public class BackKeyAsker
{
	Activity mActivity;
	BackKeyOwner mOwner;
	public interface BackKeyOwner
	{
		void OnYes();
		
		void OnNo();
	}
	public BackKeyAsker(Activity activity, BackKeyOwner owner)
	{
		mActivity = activity;
		mOwner = owner;
	}
	
	public void HandleBackKey()
	{
		DialogInterface.OnClickListener listener = CreateApplyModifyOrNotListener();
		ViewTools.CreateQuestionDialog(mActivity, 
		R_Adapt.Str(R_Adapt.S_APPLY_MODIFY), listener).show();
	}
	
	DialogInterface.OnClickListener CreateApplyModifyOrNotListener()
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Every button other than the positive one counts as No.
				if (whichButton == DialogInterface.BUTTON_POSITIVE)
				{
					mOwner.OnYes();
				}
				else
				{
					mOwner.OnNo();
				}
			}
		};
	}
	
	
	
}
