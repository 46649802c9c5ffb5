package com.dalnonex.story.story;

import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.views.ActivityWrapper;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.MyR;
import com.dalnonex.story.ui.QuestionResultViewUnit;
import com.dalnonex.story.ui.QuestionViewUnit;

/**
 * Runs a quiz built from text lines: an optional config line, then three lines per question view.
 * Ready and Over reset the state, and Activate starts from the first question if the quiz may
 * continue. Forward and Backward move through mUnits, and OnResult counts wrong answers. The quiz
 * ends in OnSolve, either when the error limit is reached or after the last question. Success goes
 * through mOwner.OnSolved and failure through mOwner.OnFailed, and a result view is shown in both
 * cases.
 */
public class Question 
{
	public static final String CONFIG_SYMBOL = "[CONFIG]";
	
	public static final float ERROR_RATE = 0.25f;
	public static final int LINES_PER_QUESTION = 3;
	
	
	public static final String TYPE = "TYPE";
	public static final String TYPE_SINGLE = "SINGLE";
	public static final String TYPE_COMBINE = "COMBINE";
	
	
	
	
	public interface QuestionOwner
	{
		public void OnSolved(int rightCount,int wrongCount,String answer);
		public void OnFailed(int rightCount,int wrongCount,String answer);
		public boolean IsSolved();
		public String GetTitle();
	}
	
	/**
	 * When set by a SINGLE type config, answers are not judged one by one; errors are counted from
	 * each unit's Correct flag after the last question.
	 */
	public boolean ShowAllQuestion = false;
	
	boolean mRunning;
	boolean mSolved;
	boolean mShowResult;
	boolean mContinue;
	
	
	ActivityWrapper mActivity;
	QuestionViewUnit[] mUnits;
	/**
	 * Starts at -1 so that the first Forward lands on question 0.
	 */
	int mIndex = -1;
	int mError;
	int mAllowError;
	String mUserAnswer;
	QuestionOwner mOwner;
	
	public Question(String[] lines,QuestionOwner owner)
	{
		mOwner = owner;
		mUnits = CreateUnits(lines,LINES_PER_QUESTION);
		mSolved = mOwner.IsSolved();
		
		// Allowed errors are a quarter of the questions, rounded down, with a minimum of 1: 10
		// questions allow 2, and 3 questions give 0 and are raised to 1.
		mAllowError = (int) (mUnits.length*ERROR_RATE);
		if(mAllowError==0)
			mAllowError = 1;
		LogBase.DoLog(Question.class, "total = "+mUnits.length+" errorAllowed "+mAllowError);
		
	}
	public void SetExit()
	{
		mActivity.SetAsCloseNextTime(true);
	}
	public void Ready()
	{
		Init(true);
		mRunning = true;
		
	}
	public void Over()
	{
		Init(false);
		mRunning = false;
		
	}
	public boolean Activate(ActivityWrapper fromActivity,boolean showResultNow)
	{
		// mContinue is set only by Init(true) through Ready; after Over or a user cancel, Activate
		// does nothing and returns false.
		if(mContinue)
		{
			mActivity = fromActivity;
			mShowResult = showResultNow;
			
			ToolKit.ShowHint(mActivity, String.format(MyR.STR(MyR.S_QUESTION_HINT),mUnits.length,mAllowError));
			Forward();
			return true;
		}
		else
			return false;
	}
	public boolean IsRunning()
	{
		return mRunning;
	}
	public boolean IsContinue()
	{
		return mContinue;
		
	}
	
	
	void OnForwardOver()
	{
		if(ShowAllQuestion)
		{
			for(QuestionViewUnit q:mUnits)
			{
				if(!q.Correct)
					mError++;
			}
		}
		OnSolve();
	}
	int GetDoCount()
	{
		// After Forward passes the end, mIndex equals the length, so the count is capped at the
		// number of questions; otherwise it is the current index plus one.
		return mIndex>=mUnits.length?mUnits.length:mIndex+1;
	}
	void ShowResult(boolean succeed)
	{
		QuestionResultViewUnit u = new QuestionResultViewUnit(mError, GetDoCount(), succeed, mSolved, mShowResult);
		ActivateUnit(u);
	}

	void ActivateUnit(QuestionViewUnit u)
	{		
		u.SetOwner(this);
		u.Activate(mActivity);
	}
	String CollectUserAnswer()
	{
		StringBuilder sb = new StringBuilder();
		
		for(QuestionViewUnit q:mUnits)
		{
			sb.append(q.GetUserAnswer());
			sb.append(",");
		}
		String s = sb.toString();
		// Removes the trailing comma, giving for example "A,B,C" for three units.
		s = s.substring(0,s.length()-1);
	
		return s;
	}
	
	void OnSolve()
	{
		mUserAnswer = CollectUserAnswer();
		// The check is strict: with mAllowError 2, one error passes and two fail, so with the
		// minimum of 1 only a perfect run succeeds.
		boolean succeed = mError<mAllowError;
		if(!succeed)
		{
			OnFailed();
		}
		else
		{
			// An already solved owner is not told again; only the result view is shown.
			if(!mSolved)
				mOwner.OnSolved(GetDoCount()-mError,mError,mUserAnswer);
			
			ShowResult(succeed);
		}
	}
	public QuestionViewUnit GetLast()
	{
		return mIndex>0?mUnits[mIndex-1]:null;
	}
	public QuestionViewUnit GetNext()
	{
		// Returns null when the current question is the last one or beyond.
		return (mIndex<=mUnits.length-2)?mUnits[mIndex+1]:null;
	}
	public void Backward()
	{
		if(mIndex>0)
		{
			mIndex--;
			ActivateUnit(mUnits[mIndex]);
		}
			
	}
	public void Forward()
	{
		mIndex++;
		if(mIndex>=mUnits.length)
		{
			OnForwardOver();
		}
		else
			ActivateUnit(mUnits[mIndex]);
	}
	public void Init(boolean cont)
	{
		mContinue = cont;
		mIndex = -1;
		mError = 0;
		for(QuestionViewUnit q:mUnits)
		{
			q.Init();
		}
	}
	void OnFailed()
	{
		mOwner.OnFailed(GetDoCount()-mError,mError,mUserAnswer);
		ShowResult(false);
	}
	public String GetOwnerTitle()
	{
		return mOwner.GetTitle();
	}
	public void OnUserCanceled() {
		Init(false);
		
	}
	public void OnResult(boolean goon)
	{
		LogBase.DoLog(Question.class, "result is "+goon);
		if(!ShowAllQuestion)
		{
			// In step-by-step mode each wrong answer counts at once, and reaching the limit ends
			// the quiz early as a failure.
			if(!goon)
				mError++;
			
			if(mError>=mAllowError)
			{
				OnSolve();
				return;
			}
		}
		Forward();

	}
	void ParseConfig(String config)
	{
		ShowAllQuestion = TYPE_SINGLE.equals(ToolKit.ParseInfo(config," ","=").get(TYPE));
	}
	QuestionViewUnit[] CreateUnits(String[] lines,int length)
	{
		int rest_start = 0;
		// A first line starting with the config marker is parsed for options and skipped before
		// grouping.
		if(lines[0].startsWith(CONFIG_SYMBOL))
		{
			ParseConfig(lines[0].substring(CONFIG_SYMBOL.length()));
			rest_start++;
		}
		Class cls = Question.class;
		// Leftover lines that do not fill a group of three are ignored; for example, 8 lines with
		// a config line give (8-1)/3 = 2 questions.
		int count = (lines.length-rest_start)/length;
		LogBase.DoLog(cls, "question count = "+count);
		
		QuestionViewUnit[] units = new QuestionViewUnit[count];
		int index = rest_start;
		for(int i=0;i<count;i++)
		{
			units[i] = new QuestionViewUnit(lines[index],lines[index+1],lines[index+2]);
			index+=length;
		}
		
		return units;
	}
	

}
