/*
 * Shows one quiz question through ItemChoiseActivity and judges the reply, passing the verdict to
 * the owning Question through OnResult. Show builds the pick intent with the options, bar commands
 * and any earlier answer, and HandleResult runs when that activity returns. A prev or next command
 * sets NeglectResult, so the reply is ignored and the owner moves instead. A RESULT_OK reply with
 * data is stored and judged, and any other return is reported as a cancel. GetUserAnswer
 * serialises the answer, Accept restores it, and Init clears all per-attempt state.
 */
package com.dalnonex.story.ui;

import android.app.Activity;
import android.content.Intent;

import com.android.hubo.sys.search.BaseSearchActivity;
import com.android.hubo.sys.utils.InnerCmdsMgr;
import com.android.hubo.sys.views.ActivityResultHandler;
import com.android.hubo.sys.views.ActivityWrapper;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;
import com.android.hubo.sys.views.datalist.ItemChoiseActivity;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.MyR;
import com.dalnonex.story.Settings;
import com.dalnonex.story.story.Question;

import java.util.ArrayList;

public class QuestionViewUnit
{

	// content
	String Question;
	String[] Options;
	String Answer;

	/**
	 * Expected option indexes for a multi-choice question; null marks a single-answer or typed
	 * question.
	 */
	String[] MutiAnswers;
	Question mOwner;

	public void SetOwner(Question owner)
	{
		mOwner = owner;
	}

	/**
	 * A single option after splitting means free-text input. MutiAnswers is kept only when the
	 * answer splits into two or more parts, and a null answer leaves it null.
	 */
	public QuestionViewUnit(String q, String opt, String answer)
	{
		Question = q;
		Options = opt.split(Settings.OPTION_SPLIT);
		Answer = answer;

		if (answer != null)
		{
			MutiAnswers = answer.split(Settings.ANSWER_SPLIT);
			if (MutiAnswers.length == 1)
				MutiAnswers = null;
		}
	}

	public boolean Correct;

	/**
	 * Correct requires the same count and every expected index chosen, in any order: expected
	 * "0","2" with user [2,0] passes, and [0,1] fails. A non-numeric expected part fails, and the
	 * verdict always reaches the owner.
	 */
	protected void JudgeMuti(ArrayList<Integer> indexs)
	{
		LogBase.DoLog(Question.class, "user " + indexs.size() + " correct " + MutiAnswers.length);

		Correct = indexs.size() == MutiAnswers.length;

		if (Correct)
		{
			for (String i : MutiAnswers)
			{

				try
				{
					int index = Integer.valueOf(i);
					if (indexs.indexOf(index) == -1)
					{
						Correct = false;
						break;
					}
				}
				catch (NumberFormatException exp)
				{
					Correct = false;
					break;
				}
			}
		}
		mOwner.OnResult(Correct);
	}

	boolean IsRightInput(String str, String rightAnswer)
	{
		// Containment is enough, so typed text "a big cat" matches the answer "cat".
		return rightAnswer.equals(str) || str.indexOf(rightAnswer) != -1;
	}

	/**
	 * Tries the whole answer first, then each alternative split by ANSWER_POSSIBLE_SPLIT.
	 */
	boolean IsRightInput(String str)
	{
		if (IsRightInput(str, Answer))
		{
			return true;
		}

		// 输入答案是用空格来分割正确答案的
		String[] rightAns = Answer.split(Settings.ANSWER_POSSIBLE_SPLIT);
		for (String a : rightAns)
		{
			LogBase.DoLog(QuestionViewUnit.class, "current " + a);
			if (IsRightInput(str, a))
				return true;
		}

		return false;
	}

	protected void Judge(int index, String result)
	{
		LogBase.DoLog(QuestionViewUnit.class, "user " + result + " correct " + Answer + " index = " + index);

		// 必须包含正确答案
		Correct = IsRightInput(result);

		// 选中的是答案的索引
		if (!Correct)
		{
			try
			{
				int rightAnswer = Integer.valueOf(Answer);
				Correct = rightAnswer == index;
			}
			catch (NumberFormatException exp)
			{
			}
		}

		mOwner.OnResult(Correct);
	}

	/**
	 * Reopens the current activity's own intent with NO_BAR set, so the story appears without its
	 * bar.
	 */
	BarCmd GetSeeStoryCmd(final ActivityWrapper owner)
	{
		return new BarCmd(MyR.STORY_CONTEXT, new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(owner.getIntent());
				intent.putExtra(StoryActivity.NO_BAR, true);
				owner.startActivity(intent);
			}
		});
	}

	boolean NeglectResult;
	Runnable mNeglectResultCmd;

	/**
	 * Prev is offered only when the owner shows all questions and has a previous one. It finishes
	 * the picker with NeglectResult set, so HandleResult runs Backward instead of judging.
	 */
	void HandleLastCmd(ArrayList<String> barCmdKeys)
	{
		if (mOwner.ShowAllQuestion)
		{
			if (mOwner.GetLast() != null)
				barCmdKeys.add(InnerCmdsMgr.Generate(new BarCmd(MyR.PREV) {
					@Override
					protected void RunDefaultCmd(Activity owner)
					{
						super.RunDefaultCmd(owner);
						NeglectResult = true;
						mNeglectResultCmd = new Runnable()
						{
							@Override
							public void run()
							{
								mOwner.Backward();
							}
						};
						owner.finish();
					}
				}, false));
		}
	}

	void HandleNextCmd(ArrayList<String> barCmdKeys)
	{
		if (mOwner.ShowAllQuestion)
		{
			// Next also requires that this question was answered.
			if (mOwner.GetNext() != null && Answered)
				barCmdKeys.add(InnerCmdsMgr.Generate(new BarCmd(MyR.NEXT) {
					@Override
					protected void RunDefaultCmd(Activity owner)
					{
						super.RunDefaultCmd(owner);
						NeglectResult = true;
						mNeglectResultCmd = new Runnable()
						{
							@Override
							public void run()
							{
								mOwner.Forward();
							}
						};
						owner.finish();
					}
				}, false));
		}
	}

	/**
	 * Bar order is prev, cancel, multi submit, see story, next; prev and next appear only under
	 * the conditions above.
	 */
	protected String[] GetBarCmdKeys(ActivityWrapper owner)
	{

		ArrayList<String> results = new ArrayList<String>();

		HandleLastCmd(results);
		results.add(InnerCmdsMgr.Generate(CommCmds.GetCancelCmd(), false));

		if (MutiAnswers != null)
		{
			// submit muti answer
			results.add(ItemChoiseActivity.SUBMIT_MUTI_CMD);
		}

		results.add(InnerCmdsMgr.Generate(GetSeeStoryCmd(owner), false));

		HandleNextCmd(results);

		String[] resultStrs = new String[results.size()];

		results.toArray(resultStrs);

		return resultStrs;
	}

	protected String GetTitle()
	{
		return mOwner.GetOwnerTitle();
	}

	protected String[] GetMyOptions()
	{
		// A single option means typed input, so an empty list is shown.
		return Options.length == 1 ? new String[0] : Options;
	}

	protected boolean NeedInput()
	{
		return Options.length <= 1;
	}

	/**
	 * The last reply is kept so a reopened picker is preset with it, and GetUserAnswer can
	 * serialise it.
	 */
	String mUserAnswer;
	int mUserAnswerIndex = -1;
	ArrayList<Integer> mMutiUserAnswer;

	Intent GetShowIntent(ActivityWrapper owner, String[] myOptions, String[] barKeys)
	{
		Intent intent = ItemChoiseActivity.CreatePickIntent(owner, myOptions, GetTitle());

		intent.putExtra(ItemChoiseActivity.SEARCH_HEADER, Question);
		intent.putExtra(BaseSearchActivity.INPUT_ENABLED, NeedInput());
		intent.putExtra(BaseSearchActivity.INPUT_FIRST, NeedInput());
		intent.putExtra(ItemChoiseActivity.ITEM_ICON, MyR.Image(MyR.STORY_QUESTION_OPTION));
		intent.putExtra(ItemChoiseActivity.BAR_CMDS, barKeys);
		intent.putExtra(BaseSearchActivity.MULTI_CHOISE, MutiAnswers != null);

		// Exactly one preset is sent: the index list for multi-choice, the text for input,
		// otherwise the selected position.
		if (MutiAnswers != null)
		{
			intent.putExtra(BaseSearchActivity.MULTI_PRESET, mMutiUserAnswer);
		}
		else if (NeedInput())
		{
			intent.putExtra(BaseSearchActivity.DEFAULT_VALUE, mUserAnswer);
		}
		else
		{
			intent.putExtra(BaseSearchActivity.SELECT_POS, mUserAnswerIndex);
		}

		return intent;
	}

	protected void HandleResult(int resultCode, Intent data)
	{
		// Prev or next: the reply is dropped, the flag is reset, and the stored move runs once.
		if (NeglectResult)
		{
			LogBase.DoLog(this.getClass(), "NeglectResult");
			NeglectResult = false;
			if (mNeglectResultCmd != null)
			{
				mNeglectResultCmd.run();
				mNeglectResultCmd = null;
			}

		}
		else if (resultCode == Activity.RESULT_OK && data != null)
		{
			// Any accepted reply marks the question answered, which enables next even when the
			// reply is wrong.
			Answered = true;

			if (MutiAnswers != null)
			{
				mMutiUserAnswer = data.getIntegerArrayListExtra(BaseSearchActivity.SELECT_POS);

				JudgeMuti(mMutiUserAnswer);
			}
			else
			{
				mUserAnswer = data.getStringExtra(BaseSearchActivity.RESULT);
				mUserAnswerIndex = data.getIntExtra(BaseSearchActivity.SELECT_POS, -1);

				Judge(mUserAnswerIndex, mUserAnswer);
			}

		}
		else
		{
			// cancelled
			mOwner.OnUserCanceled();
		}
	}

	void Show(final ActivityWrapper owner)
	{
		final String[] myOptions = GetMyOptions();
		final String[] barKeys = GetBarCmdKeys(owner);

		owner.ShowActivity(new ActivityResultHandler.StartActivityUnit(GetShowIntent(owner, myOptions, barKeys))
		{
			@Override
			protected void OnResult(int resultCode, Intent data)
			{
				HandleResult(resultCode, data);

				// The bar keys generated for this showing are released once its result has been
				// handled.
				InnerCmdsMgr.Useless(barKeys);

			}
		});
	}

	/**
	 * Clears a leftover navigation flag, so the next result is judged.
	 */
	public void Activate(ActivityWrapper owner)
	{
		NeglectResult = false;
		Show(owner);
	}

	public boolean Answered;

	public void Init()
	{
		mMutiUserAnswer = null;
		mUserAnswer = null;
		mUserAnswerIndex = -1;
		Answered = false;
		Correct = false;
		NeglectResult = false;
	}

	/**
	 * Formats: a multi list as "$0;2$", a picked index as "$1$", and typed text as "[abc]". With
	 * nothing answered it gives "[null]".
	 */
	public String GetUserAnswer()
	{
		if (mMutiUserAnswer != null)
		{
			return JoinMutiAnswer(mMutiUserAnswer);
		}
		else if (mUserAnswerIndex != -1)
		{
			// 用户选择了其中的一项
			return String.format("$%d$", mUserAnswerIndex);
		}

		return String.format("[%s]", mUserAnswer);
	}

	public void Accept(String info)
	{
		// 去除前后两个方框
		String realValue = info.substring(1, info.length() - 1);
		// "$1$" restores a single index, and "$0;2$", or any list of a multi-choice question,
		// restores a multi list. Anything else, such as "[abc]", is stored as typed text with the
		// first and last characters dropped.
		if (info.startsWith("$") && info.endsWith("$"))
		{
			// Every part between the dollar signs must be an integer, or ParseMutiAnswer throws
			// NumberFormatException.
			ArrayList<Integer> result = ParseMutiAnswer(realValue);
			// 只选了一项
			if (result.size() == 1 && MutiAnswers == null)
			{
				mUserAnswerIndex = result.get(0);
			}
			else
				mMutiUserAnswer = result;
		}
		else
		{
			// user input
			mUserAnswer = realValue;
		}
	}

	/**
	 * [0,2] becomes "$0;2$", and an empty list becomes "$$".
	 */
	public static String JoinMutiAnswer(ArrayList<Integer> mMutiUserAnswer)
	{
		StringBuilder result = new StringBuilder();
		result.append("$");

		int size = mMutiUserAnswer.size();

		for (int i = 0; i < size; i++)
		{
			result.append(mMutiUserAnswer.get(i));
			if (i < size - 1)
				result.append(";");
		}

		result.append("$");
		return result.toString();
	}

	/**
	 * "0;2" gives [0,2]; an empty string splits into one empty part and throws
	 * NumberFormatException.
	 */
	public static ArrayList<Integer> ParseMutiAnswer(String realValue)
	{

		ArrayList<Integer> result = new ArrayList<Integer>();
		String[] indexs = realValue.split(";");
		for (String i : indexs)
		{
			result.add(Integer.valueOf(i));
		}
		return result;
	}

}
