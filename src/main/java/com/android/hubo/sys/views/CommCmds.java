package com.android.hubo.sys.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.tools.ViewTools;

/**
 * Bar commands shared by the screens. They act on the activity that runs them, so one command can
 * be built before its screen exists.
 */
public class CommCmds
{
	/**
	 * Opens activityClass, with extras when given.
	 */
	public static class ActivityCmd extends BarCmd
	{
		Class<?> mActivityClass;
		Bundle mExtras;

		public ActivityCmd(String key, Class<?> activityClass)
		{
			this(key, activityClass, null);
		}

		public ActivityCmd(String key, Class<?> activityClass, Bundle extras)
		{
			super(key);
			mActivityClass = activityClass;
			mExtras = extras;
		}

		@Override
		protected void RunDefaultCmd(Activity context)
		{
			Intent intent = new Intent(context, mActivityClass);
			if (mExtras != null)
				intent.putExtras(mExtras);
			context.startActivity(intent);
		}
	}

	/**
	 * Closes the activity, after the S_CONFIRM_EXIT question when asked to.
	 */
	public static class ExitBarCmd extends BarCmd
	{
		boolean mAsk;

		public ExitBarCmd(boolean ask)
		{
			super(R_Adapt.MENU_EXIT);
			mAsk = ask;
		}

		@Override
		protected void RunDefaultCmd(final Activity context)
		{
			AskThen(context, mAsk, R_Adapt.S_CONFIRM_EXIT, new Runnable()
			{
				@Override
				public void run()
				{
					context.finish();
				}
			});
		}
	}

	/**
	 * Acts as the back key.
	 */
	public static BarCmd GetBackCmd()
	{
		return new BarCmd(R_Adapt.MENU_BACK)
		{
			@Override
			protected void RunDefaultCmd(Activity context)
			{
				context.onBackPressed();
			}
		};
	}

	/**
	 * Closes the activity with a cancelled result.
	 */
	public static BarCmd GetCancelCmd()
	{
		return new BarCmd(R_Adapt.MENU_CANCEL)
		{
			@Override
			protected void RunDefaultCmd(Activity context)
			{
				context.setResult(Activity.RESULT_CANCELED);
				context.finish();
			}
		};
	}

	public static BarCmd GetExitCmd(boolean ask)
	{
		return new ExitBarCmd(ask);
	}

	/**
	 * Deletes the record, after the S_HINT_DELETE question when asked to, and closes the activity.
	 */
	public static BarCmd GetDeleteCmd(final Activity activity, final BaseTableRecord record, final boolean ask)
	{
		return new BarCmd(R_Adapt.MENU_DELETE, new Runnable()
		{
			@Override
			public void run()
			{
				AskThen(activity, ask, R_Adapt.S_HINT_DELETE, new Runnable()
				{
					@Override
					public void run()
					{
						record.OnDelete();
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
				});
			}
		});
	}

	/**
	 * Runs cmd at once, or when asked to, only after a yes to the question named by questionKey.
	 */
	static void AskThen(Activity context, boolean ask, String questionKey, final Runnable cmd)
	{
		if (!ask)
		{
			cmd.run();
			return;
		}
		ViewTools.CreateQuestionDialog(context, R_Adapt.Str(questionKey),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (whichButton == DialogInterface.BUTTON_POSITIVE)
							cmd.run();
					}
				}).show();
	}
}
