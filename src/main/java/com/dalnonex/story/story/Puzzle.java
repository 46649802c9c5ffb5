package com.dalnonex.story.story;

import android.os.Bundle;

import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.App;
import com.dalnonex.story.Events;
import com.dalnonex.story.Settings;
import com.dalnonex.story.db.ActionTable;
import com.dalnonex.story.db.PackageTable;
import com.dalnonex.story.db.StoryTable;

/**
 * Story with an answer file, optional hint lines and an optional quiz. Loading is
 * reference-counted in Story: the first Load runs TryLoad, which loads content, then the answer,
 * hints and questions, and the last Unload clears them. The Question calls back through
 * QuestionOwner when a quiz ends. Those callbacks raise the status and send app broadcasts
 * carrying the counts and the user's answer.
 */
public class Puzzle extends Story implements Question.QuestionOwner
{
	

	protected FileUnit mAnswer;
	String[] mHints;	
	Question mQuestion;
	

	public Puzzle()
	{
		this(StoryFactory.PUZZLE);
	}
	public Puzzle(String type) {
		super(type);
	}

	public Puzzle(Bundle data) {
		super(data);
	}
	public void FromBundle(Bundle data) {
		super.FromBundle(data);
		// The answer unit is built from the same source and key as the content unit, so both
		// resolve against the same file base name.
		mAnswer = new FileUnit.FileAnswerUnit(mFrom,mSrc);
	}
	public void SetExtra(Bundle data)
	{
		super.SetExtra(data);
		// Directory and decode key come from the package record and must be set before Load, or a
		// non-preset answer file is looked up without its directory.
		mAnswer.SetExtra(data.getString(PackageTable.DIR), data.getString(PackageTable.SRC_KEY));
	}
	protected boolean TryLoad()
	{
		// Answer, hints and questions are only read when the base content load reports success.
		if(super.TryLoad())
		{
			mAnswer.Load();
			ParseHint();
			ParseQuestions();
			return true;
		}
		return false;
	}
	
	@Override
	public void DoUnload() {
		super.DoUnload();
		mAnswer.UnLoad();
		mHints = null;
		mQuestion = null;
	}


	public FileUnit GetAnswer()
	{
		return mAnswer;
	}
		
	String GetQuestionFile()
	{
		return FileKey()+Settings.QUESTION_EXT;
	}


	public Question GetQuestion() {
		return mQuestion;
	}
	
	protected void ParseQuestions() 
	{
		String quesiton = LoadFile(GetQuestionFile());
		if(quesiton!=null)
		{
			// Lines must be split by CRLF. A file with only LF breaks gives a single line and no
			// questions, and a file without one whole question gives no quiz.
			mQuestion = new Question(quesiton.split("\r\n"),this);
			// A question file that yields no units is treated as having no quiz.
			if(mQuestion.mUnits.length == 0)
				mQuestion = null;
		}
	}
	
	
	
	protected void ParseHint() 
	{
		String hint = LoadFile(GetHintFile());
		if(hint!=null)
			mHints = hint.split("\r\n");
	}

	@Override
	public String[] GetHint() {
		return mHints;
	}


	/**
	 * Adds the right/wrong counts and the joined user answer to this story's identifying bundle,
	 * for the solved and failed broadcasts.
	 */
	Bundle GetStatusExtra(int rightCount,int wrongCount,String answer) 
	{
		Bundle data = GetSelfID();
		data.putInt(ActionTable.RIGHT, rightCount);
		data.putInt(ActionTable.WRONG, wrongCount);
		data.putString(RecordsTable.KEY_EXTRA_0, answer);
		return data;
	}
	
	@Override
	public void OnSolved(int rightCount,int wrongCount,String answer) 
	{
		LogBase.DoLog(Puzzle.class, GetName()+" solved!!!");
		// Succeed is counted even if the status was already DONE, because the SetStatus result is
		// ignored here.
		Succeed++;
		SetStatus(StoryFactory.DONE);
		App.Instance().SendBroadcast(Events.STORY_SOLVED,GetStatusExtra(rightCount,wrongCount,answer));
		
	}
	public void OnBuy() 
	{
		LogBase.DoLog(Puzzle.class, GetName()+" buy!!!");
		SetStatus(StoryFactory.DONE);
		App.Instance().SendBroadcast(Events.USER_BUY,GetSelfID());
	}
	@Override
	public void OnFailed(int rightCount,int wrongCount,String answer) 
	{
		LogBase.DoLog(Puzzle.class, GetName()+" failed!!!");
		// UpdateRecord only ever raises the stored correct rate; for example, 2 right and 2 wrong
		// gives 50, which replaces a stored 40 but not a 60.
		UpdateRecord(rightCount,wrongCount);
		// Failed is counted and broadcast only when the status change is accepted, so a story
		// already at an equal or higher level is not recorded as failed again.
		if(SetStatus(StoryFactory.FAILED))
		{
			Failed++;
			App.Instance().SendBroadcast(Events.USER_FAILED,GetStatusExtra(rightCount,wrongCount,answer));
		}
		
	}
	public boolean IsSolved() {
		return StoryFactory.DONE.equals(mCurrentStatus);
	}
	
	public void FillSelfID(Bundle data)
	{
		super.FillSelfID(data);
		data.putInt(StoryTable.DIFFCULTY, GetDiffculty());
		data.putInt(Story.BUY_COST, GetBuyCost());
	}
	public boolean CanAccessAnswer() 
	{
		
		// Access is given when the status is not BUY and there is no quiz, or once the puzzle is
		// solved.
		return  (!StoryFactory.BUY.equals(GetStatus())&&GetQuestion()==null) || IsSolved();
	}
}
