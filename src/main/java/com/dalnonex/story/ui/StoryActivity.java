/*
 * Shows one story loaded from a table by record index, switching among story content, answer,
 * hints and an interactive question according to mMode. onCreate loads the story from intent
 * extras. onResume either closes the screen when loading failed or calls RefreshViews, which
 * rebuilds the content area with BuildView and then the command bar with InitBar. Bar commands
 * change mMode or the story and call RefreshViews again, so content and commands are rebuilt
 * together for the current mode. onDestroy unloads the story that onCreate loaded.
 */
package com.dalnonex.story.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.tools.ViewTools;
import com.android.hubo.sys.views.ActivityWrapper;
import com.android.hubo.sys.views.BarCmd;
import com.android.hubo.sys.views.CommCmds;
import com.android.hubo.sys.views.datalist.BarCmdsAgent;
import com.android.hubo.sys.views.datalist.ViewConfig;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.Settings;
import com.dalnonex.story.story.FileUnit;
import com.dalnonex.story.story.Puzzle;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.story.StoryFactory;

import java.util.ArrayList;

public class StoryActivity extends ActivityWrapper
{
	/**
	 * Intent extra keys read by this activity; StoryUIUnit sets TABLE, ADMIN_MODE and FREE
	 * alongside the record index.
	 */
	public static final String TABLE = "TABLE";
	public static final String MODE = "MODE";
	public static final String NO_BAR = "NO_BAR";
	public static final String ADMIN_MODE = "ADMIN_MODE";
	public static final String FREE = "NO_FREE";
	Story mStory;
	/**
	 * Holds one of the four mode constants below; it is replaced from the MODE extra only when the
	 * story loads.
	 */
	int mMode = STORY_MODE;
	LinearLayout mContents;
	/**
	 * When false, the answer and answer-buy commands are left off the bar; it is also passed to
	 * the question when it is activated. Defaults to true if the extra is absent.
	 */
	boolean mFreeMode;
	
	public static final int STORY_MODE = 0;
	public static final int ANSWER_MODE = 1;
	public static final int HINT_MODE = 2;
	public static final int QUESTION_MODE = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(MyR.Layout(MyR.L_STORY_VIEW));
		mContents = (LinearLayout)findViewById(MyR.View(MyR.V_STORY_CONTENT));
		mFreeMode = getIntent().getBooleanExtra(FREE, true);
		
		// StoryUIUnit writes this key. A missing index gives -1, so mStory stays null
		// and onResume closes the activity.
		int index = getIntent().getIntExtra(DBAttr.RECORD_INDEX, -1);
		LogBase.DoLog(StoryActivity.class, "index = " + index);
		if (index >= 0)
		{
			mStory = Helper.GetStory(getIntent().getStringExtra(TABLE), index);
			// A story that is missing and one that fails to Load are treated alike: mStory is
			// nulled, so onResume finishes the activity and onDestroy skips Unload.
			if (mStory == null || !mStory.Load())
			{
				mStory = null;
			}
			else
			{
				mMode = getIntent().getIntExtra(MODE, STORY_MODE);
				mStory.SetArrayIndex(index);
			}
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		// Unload only pairs with a successful Load, since a failed load left mStory null.
		if (mStory != null)
		{
			mStory.Unload();
		}
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		LogBase.DoLog(StoryActivity.class, "resume");
		// Runs each time the screen comes back to the front, for example after StoryEditActivity,
		// so content and bar are rebuilt every time.
		if (mStory == null)
		{
			finish();
		}
		else
		{
			RefreshViews();
		}
	}
	
	void RefreshViews()
	{
		// Content comes first and the bar second, because the bar reads mMode and BuildView can
		// reset it to story mode when a question ends.
		BuildView();
		InitBar();
		
	}
	TextView BuildTextView(String content)
	{
		TextView seg = new TextView(this);
		seg.setText(content);
		seg.setTextSize(Settings.TEXT_FONT_SIZE);
		seg.setTextColor(Color.BLACK);
		return seg;
		
	}
	WebView BuildWebView(FileUnit unit)
	{
		WebView webView = new WebView(this);
		webView.loadUrl(unit.GetUrl());
		return webView;
	}

	/*
	 * shows the story content in story mode, otherwise the answer
	 */
	void BuildCommonView()
	{
		FileUnit unit;
		if (mMode == STORY_MODE)
		{
			unit = mStory.GetContent();
		}
		else
		{
			unit = mStory.GetAnswer();
		}
		View content = null;
		// Only text and htm formats produce a view: text is shown inline, and htm loads the unit's
		// URL in a WebView.
		if (StoryFactory.FORMAT_TEXT.equals(unit.GetFormat()))
		{
			content = BuildTextView(unit.GetContent());
		}
		else if (StoryFactory.FORMAT_HTM.equals(unit.GetFormat()))
		{
			content = BuildWebView(unit);
		}
		mContents.addView(content);
	}
	
	
	/**
	 * The question is started once, with Ready and then Activate, while it is not running. When
	 * IsContinue reports it has ended, Over is called and the screen falls back to story mode. The
	 * nested RefreshViews rebuilds content and bar, and then the outer RefreshViews runs InitBar a
	 * second time.
	 */
	void BuildQuestionView()
	{
		if (!mStory.GetQuestion().IsRunning())
		{
			mStory.GetQuestion().Ready();
			mStory.GetQuestion().Activate(this, mFreeMode);
		}
		if (!mStory.GetQuestion().IsContinue())
		{
			mStory.GetQuestion().Over();
			mMode = STORY_MODE;
			LogBase.DoLog(StoryActivity.class, "Question over");
			RefreshViews();
		}
	}
	
	void BuildView()
	{
		// Cleared first so each refresh replaces the content rather than appending to it.
		mContents.removeAllViews();
		switch (mMode)
		{
		case ANSWER_MODE:
		case STORY_MODE:
			BuildCommonView();
			break;
		case HINT_MODE:
			// Each hint string becomes its own TextView.
			for (String hint : mStory.GetHint())
				mContents.addView(BuildTextView(hint));
			break;
		case QUESTION_MODE:
			BuildQuestionView();
			break;
		}
	}
	
	BarCmd ModeCmd(String iconKey, final int mode)
	{
		return ModeCmd(iconKey, mode, true);
	}
	
	/**
	 * Switches to the given mode and rebuilds. A disabled command is still added to the bar, for
	 * example the answer button when CanAccessAnswer is false.
	 */
	BarCmd ModeCmd(String iconKey, final int mode, boolean enable)
	{
		BarCmd cmd = new BarCmd(iconKey, new Runnable()
		{
			
			@Override
			public void run()
			{
				mMode = mode;
				RefreshViews();
			}
		});
		
		cmd.SetEnabled(enable);
		return cmd;
	}
	
	BarCmd EditCmd()
	{
		return new BarCmd(MyR.MENU_EDIT, new Runnable()
		{
			
			@Override
			public void run()
			{
				Intent intent = new Intent(StoryActivity.this,
						StoryEditActivity.class);
				// The editor looks the story up by name through its RECORD_KEY extra.
				intent.putExtra(StoryEditActivity.RECORD_KEY, mStory.GetName());
				startActivity(intent);
			}
		});
	}
	
	BarCmd LookAnswerCmd()
	{
		return new BarCmd(MyR.STORY_BUY, new Runnable()
		{	
			@Override
			public void run()
			{
				// Coins are checked before any dialog appears. The buy cost and the current
				// balance fill the LOCK_HINT1 format. Only a positive answer runs OnBuy and then
				// rebuilds, so the bar reads the story's state again.
				if (!Helper.GetCurrent().CanBuyAnswer(mStory))
				{
					ToolKit.ShowHint(StoryActivity.this, MyR.Str(MyR.NO_ENOUGH_COIN));
				}
				else
				{
					String question = String.format(
							MyR.STR(MyR.LOCK_HINT1),
							mStory.GetBuyCost(),
							Helper.GetCurrent().GetCoin());
					ViewTools.CreateQuestionDialog(StoryActivity.this, question, 
							new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (which == DialogInterface.BUTTON_POSITIVE)
							{
								Puzzle story = (Puzzle)mStory;
								story.OnBuy();
								RefreshViews();
							}
						}
					}).show();
				}
				
			}
		});
	}
	
	void FillModeCmd(ArrayList<BarCmd> cmds, BarCmdsAgent agent)
	{
		// In story mode the bar offers each view the story supports: the answer only in free mode
		// and when HasAnswer is true, and hints and question when present. In any other mode it
		// offers only a return to the story.
		if (mMode == STORY_MODE)
		{
			if (mFreeMode && mStory.HasAnswer())
			{			
				cmds.add(ModeCmd(MyR.STORY_ANSWER, ANSWER_MODE, mStory.CanAccessAnswer()));
			}
			if (mStory.GetHint() != null)
			{
				cmds.add(ModeCmd(MyR.STORY_HINT, HINT_MODE));
			}
			if (mStory.GetQuestion() != null)
			{
				cmds.add(ModeCmd(MyR.STORY_QUESTION, QUESTION_MODE));
			}
		}
		else
		{
			cmds.add(ModeCmd(MyR.STORY_CONTEXT, STORY_MODE));
		}
	}
	boolean HasHistory()
	{
		// True once any attempt, failed or succeeded, has been recorded.
		return mStory.Failed + mStory.Succeed > 0;
	}
	BarCmd HistoryCmd()
	{
		return new BarCmd(MyR.HISTORY, new Runnable()
		{
			
			@Override
			public void run()
			{
				Helper.ShowHistory(StoryActivity.this, mStory);
				
			}
		});
	}
	protected void FillBarCmd(ArrayList<BarCmd> cmds, BarCmdsAgent agent)
	{
		// NO_BAR leaves only the back command, which GetCmds adds before calling this.
		if (getIntent().getBooleanExtra(NO_BAR, false))
		{
			return;
		}
		FillModeCmd(cmds, agent);
		if (getIntent().getBooleanExtra(ADMIN_MODE, false))
		{
			cmds.add(EditCmd());
		}
		if (HasHistory())
		{
			cmds.add(HistoryCmd());
		}
		// The buy command stays on the bar while the status is anything other than DONE.
		if (mFreeMode && !StoryFactory.DONE.equals(mStory.GetStatus()))
		{
			cmds.add(LookAnswerCmd());
		}
	}
	void InitBar()
	{
		// GetCmds builds the list when the agent asks for it, with the back command always first.
		BarCmdsAgent agent = new BarCmdsAgent(this, new ViewConfig())
		{
			@Override
			protected BarCmd[] GetCmds()
			{
				ArrayList<BarCmd> cmds = new ArrayList<BarCmd>();
				cmds.add(CommCmds.GetBackCmd());
				FillBarCmd(cmds, this);
				BarCmd[] cmd_arr = new BarCmd[cmds.size()];
				cmds.toArray(cmd_arr);
				return cmd_arr;
			}
		};
		
		agent.Activate();
	}
}
