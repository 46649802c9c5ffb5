/*
 * Final summary screen of a quiz that reuses QuestionViewUnit's display, with a generated result
 * text as the question and no options or answer. The empty option string splits into a single
 * element, so no choice list is shown, and NeedInput is overridden to false. The bar always has
 * exit, and has back and again only when restarting is allowed. Again calls the owner's Over and
 * clears mOver before closing, so HandleResult reinitialises the owning Question with Init(false)
 * only when again was not used.
 */
package com.dalnonex.story.ui;

import android.app.Activity;
import android.content.Intent;

import com.android.hubo.sys.utils.InnerCmdsMgr;
import com.android.hubo.sys.views.ActivityWrapper;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;
import com.dalnonex.story.MyR;

import java.util.ArrayList;

import junit.framework.Assert;

public class QuestionResultViewUnit extends QuestionViewUnit
{

	/**
	 * Starts true; only the again command clears it, which stops HandleResult from reinitialising
	 * the owner.
	 */
	boolean mOver = true;
	boolean mAllowRestart;

	public QuestionResultViewUnit(int errorCount, int count, boolean ok, boolean unlock, boolean allowRestart)
	{
		super(GetResultStr(errorCount, count, ok, unlock), "", null);
		mAllowRestart = allowRestart;
	}

	@Override
	protected boolean NeedInput()
	{
		return false;
	}

	@Override
	protected void Judge(int index, String result)
	{
		// This unit never takes an answer, so any call to Judge fails the assertion.
		Assert.assertTrue(false);
	}

	@Override
	protected String GetTitle()
	{
		return MyR.STR(MyR.S_QUESTION_RESULT);
	}

	BarCmd GetAgainCmd()
	{
		return new BarCmd(MyR.Image(MyR.STORY_QUESTION), MyR.Str(MyR.S_QUESTION_AGAIN), null)
		{
			@Override
			protected void RunDefaultCmd(Activity owner)
			{
				// Over runs and mOver is cleared before finish, so the result callback that
				// follows sees mOver false.
				mOwner.Over();
				mOver = false;
				owner.finish();
			}
		};
	}

	BarCmd GetExitCmd()
	{
		return new CommCmds.ExitBarCmd(false)
		{
			@Override
			protected void RunDefaultCmd(Activity owner)
			{
				// The owner is marked as exiting before the base exit command runs.
				mOwner.SetExit();
				super.RunDefaultCmd(owner);
			}
		};
	}

	@Override
	protected String[] GetBarCmdKeys(ActivityWrapper owner)
	{

		ArrayList<String> results = new ArrayList<String>();

		// Back and again come first, then exit, so with restart disallowed exit is the only
		// command.
		if (mAllowRestart)
		{
			// back
			results.add(InnerCmdsMgr.Generate(CommCmds.GetBackCmd(), false));
			// again
			results.add(InnerCmdsMgr.Generate(GetAgainCmd(), false));
		}

		// exit
		results.add(InnerCmdsMgr.Generate(GetExitCmd(), false));

		String[] resultStrs = new String[results.size()];

		results.toArray(resultStrs);

		return resultStrs;
	}

	@Override
	protected void HandleResult(int resultCode, Intent data)
	{
		if (mOver)
			mOwner.Init(false);
	}

	/**
	 * For errorCount 2 and count 8, right is 6 and the rate line shows 75.00. Because the division
	 * is in float, a count of zero gives NaN instead of throwing.
	 */
	static String GetResultStr(int errorCount, int count, boolean ok, boolean unlock)
	{

		int right = count - errorCount;
		float rightRate = right * 100.0f / count;

		StringBuilder result = new StringBuilder();

		result.append(MyR.STR(MyR.S_QUESTION_RIGHT) + right + "\n");
		result.append(MyR.STR(MyR.S_QUESTION_WRONG) + errorCount + "\n");
		result.append(String.format("%s%.2f\n", MyR.STR(MyR.S_QUESTION_RATE), rightRate));

		String state = MyR.S_QUESTION_SUCCESS;
		if (!ok)
			state = MyR.S_QUESTION_FAILED;

		result.append(MyR.STR(state) + "\n");

		// The unlock message is added only for a passed result whose unlock flag is false.
		if (!unlock && ok)
			result.append(MyR.STR(MyR.S_ANSWER_UNLOCK));

		return result.toString();
	}
}
