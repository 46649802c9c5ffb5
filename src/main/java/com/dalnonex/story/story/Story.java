package com.dalnonex.story.story;

import android.os.Bundle;

import com.android.hubo.sys.db_base.BaseTableRecord;
import com.android.hubo.sys.db_base.DbConst.DBEvents;
import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.sys.db_base.UniqueNameRecord;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.App;
import com.dalnonex.story.Events;
import com.dalnonex.story.MyR;
import com.dalnonex.story.Settings;
import com.dalnonex.story.db.PackageStoryTable;
import com.dalnonex.story.db.PackageTable;
import com.dalnonex.story.db.StoryDB;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.packages.StoryPackage;

import java.io.File;

/**
 * Database record for one story, keyed by a name of the form source::key. FromBundle splits that
 * name and creates the content FileUnit, and SetExtra adds the package directory and decode code.
 * Load and Unload count users so that files are read only on the first Load and released only
 * after the last Unload. Status moves through levels from StoryFactory.ToLevel and normally only
 * rises; forced changes are used for user switches. Sorting follows the package's sort setting
 * when the story belongs to a package table, and difficulty otherwise.
 */
public class Story extends UniqueNameRecord
{
	//operation summary
	public int Failed;
	public int Succeed;
	int mUsedCount = 0;


	String mDir;
	String mCode;
	
	protected String mFrom;
	protected String mCurrentStatus;
	protected String mSrc;
	
	protected FileUnit.FileContentUnit mContent;
	
	public static final String BUY_COST = "BUY_COST";
	public static final String SPLIT = "::";
	
	int mCorrectRate;//current correct rate of this story
	/**
	 * 
	 * @param succeedCount succeed count
	 * @param failedCount failed count
	 * @return current CorrectRate, value is from 0 to 100, -1 if there is no count
	 */
	public static int GetCorrectRate(int succeedCount,int failedCount)
	{
		int count = succeedCount+failedCount;
		// Integer percentage rounded down: 2 successes and 1 failure give 200/3 = 66.
		return count<=0?-1:succeedCount*100/count;
	}
	public void UpdateRecord(int succeedCount,int failedCount)
	{
		// The best rate seen is kept, so a worse later attempt never lowers it.
		int cr = GetCorrectRate(succeedCount,failedCount);
		if(mCorrectRate<cr)
			mCorrectRate = cr;
	}
	@Override	
	public void FromBundle(Bundle data) 
	{
		super.FromBundle(data);
		// Index 0 is the source and index 1 the key, as joined by KEY with the "::" separator.
		String[] from_src = FromKEY(GetName());
		mFrom = from_src[0];
		mSrc = from_src[1];
		
		mContent = new FileUnit.FileContentUnit(mFrom,mSrc);
		
		// Restores the status saved in the record, or UNLOCK when none is saved.
		ToDefaultStatus();
		
	}

	public void SetExtra(Bundle loader) 
	{
		mDir = loader.getString(PackageTable.DIR);
		mCode = loader.getString(PackageTable.SRC_KEY);

		mContent.SetExtra(mDir, mCode);
		IsValid(true);
		
	}
	public boolean IsValid()
	{
		if(super.IsValid())
		{
			LogBase.DoLog(this.getClass(), String.format("%s %s %s",mFrom,mSrc,mContent.IsOk()));
			// A story is valid only when its name split into both parts and a content file with a
			// known extension was found.
			if(mFrom!=null&&mSrc!=null)
			{
				if(mContent.IsOk())
				{
					return true;
				}
			}
		}
		return false;
	}
	public int GetBuyCost() 
	{
		// Cost shrinks as the best correct rate rises. The base cost is scaled by 10 and rounded
		// with +5 before dividing by 10. For example, BUY_FACTOR times difficulty of 7 with a 40%
		// rate gives (70*60/100+5)/10 = 4.
		int incorrect = 100-mCorrectRate;
		//round to the nearest tenth
		return ((Settings.BUY_FACTOR*GetDiffculty()*10)*incorrect/100+5)/10;
	}
	public int GetUnlockCost() 
	{
		return Settings.UNLOCK_FACTOR*GetDiffculty();
	}
	
	
	public int GetDiffculty()
	{
		return GetIntInfo(StoryTable.DIFFCULTY);
	}
	public boolean IsPreSet()
	{
		return StoryFactory.PRESET.equals(mFrom);
	}
	
	public String SrcKey()
	{
		return mSrc;		
	}

	protected String FileKey() 
	{
		if(StoryFactory.PRESET.equals(mFrom))
		{
			return SrcKey();
		}
		else
		{
			// Non-preset stories use the content unit's directory, so hint, answer and question
			// paths depend on SetExtra having run.
			return mContent.mDir+File.separator + SrcKey();
		}
	}
	
	protected void DoUnload()
	{
		mContent.UnLoad();
	}
	public void Unload()
	{
		mUsedCount--;
		// Content is released only when the last user unloads; each Unload must match an earlier
		// Load.
		if(mUsedCount==0)
		{
			DoUnload();
		}
	}
	boolean TryUpdate(Story other, String key)
	{
		boolean updated = false;
		String my_str = GetInfo(key);
		String o_str = other.GetInfo(key);
		// When neither record holds a string value, the values are compared as integers; otherwise
		// the other record's string is copied over whenever it differs.
		if((my_str==null&&o_str==null))
		{
			int my_int = GetIntInfo(key);
			int other_int = other.GetIntInfo(key);
			if(my_int!=other_int)
			{
				SetInfo(key,other_int);
				updated = true;
			}
			
		}
		else if(my_str==null||!my_str.equals(o_str))
		{
			SetInfo(key,o_str);
			updated = true;
		}
		return updated;
	}
	public boolean Update(Story other)
	{
		boolean updated = false;
		// TryUpdate is placed before the || so every field is checked even after an earlier one
		// has changed.
		updated = TryUpdate(other,StoryTable.AUTHOR)||updated;
		updated = TryUpdate(other,StoryTable.TITLE)||updated;
		updated = TryUpdate(other,StoryTable.DIFFCULTY)||updated;
	
		if(updated)
			OnUpdate();
		return updated;
		
	}
	
	public FileUnit GetContent()
	{
		return mContent;
	}

	public FileUnit GetAnswer()
	{
		return null;
	}

	public String GetAnswerFile() {
		return FileKey()+Settings.ANSWER_EXT;
	}

	public String GetHintFile() {
		return FileKey()+Settings.HINT_EXT;
	}
	
	
	protected boolean TryLoad()
	{
		mContent.Load();
		return true;
	}
	public boolean Load()
	{
		mUsedCount++;
		// Only the first user triggers file loading; nested Load calls just raise the count and
		// return true.
		if(1==mUsedCount)
		{
			return TryLoad();
		}
		return true;
	}

	protected String LoadFile(String key) 
	{
		return FileUnit.LoadFile(mFrom,key,mCode);
	}
	public String GetTitle() 
	{
		String title = GetInfo(StoryTable.TITLE);
		// Stories without a title fall back to the display string for their type.
		if(title==null)
			title = MyR.STR(GetType());
		return title;
	}
	
	public String GetType() 
	{
		return GetInfo(StoryTable.TYPE);
	}
	
	
	
	public boolean HasAnswer() 
	{
		FileUnit f = GetAnswer();
		return f!=null && f.IsOk();
	}

	protected Story(String type)
	{
		super(RecordsTable.FEILD_KEY);
		
		SetInfo(StoryTable.TYPE,type);
	}
	public Story() 
	{
		this(StoryFactory.TEXT);
	}
	public Story(Bundle data) {
		this();
		Init(data);
	}
	public String[] GetHint() 
	{
		return null;
	}
	public Question GetQuestion() 
	{
		return null;
	}
	@Override
	protected RecordsTable GetMyTable() 
	{
		return StoryDB.GetStoryTable();
	}
	public static String KEY(String src,String key)
	{
		return src+SPLIT+key;
	}
	public static  String[] FromKEY(String key)
	{
		return key.split(SPLIT);
		
	}
	void ToDefaultStatus()
	{
		String last = GetInfo(StoryTable.STATUS);
		if(last==null)
			last = StoryFactory.UNLOCK;
		DoSetStatus(last,false);
	}
	void DoSetStatus(String value,boolean broadcast)
	{
		mCurrentStatus = value;
		if(broadcast)
			App.Instance().SendBroadcast(DBEvents.DATA_CHANGED,GetSelfID());
	}
	public boolean SetStatus(String value)
	{
		return SetStatus(value,false);
	}
	public boolean SetStatus(String value,boolean force) 
	{
		boolean result = true;
		int nextLevel = StoryFactory.ToLevel(value);
		int currentLevel = StoryFactory.ToLevel(GetStatus());
		if(value==null)
		{
			ToDefaultStatus();
		}
		else if(!force&&currentLevel>=nextLevel)
		{
			if(currentLevel!=nextLevel)
			{
				LogBase.DoLog(Story.class, "abandom status "+value+" for current is "+mCurrentStatus);
				result = false;
			}
		}
		else
		{
			// Unforced changes broadcast DATA_CHANGED; forced ones set the status quietly.
			DoSetStatus(value, !force);
		}
		return result;
	}
	public void OnSetStatusByAction(String nextStatus)
	{
		if(StoryFactory.FAILED.equals(nextStatus))
			Failed++;
		else if(StoryFactory.DONE.equals(nextStatus))
			Succeed++;
		SetStatus(nextStatus, false);
	}
	public void OnUserSwitch(String newStoryStatus) 
	{
		SetStatus(newStoryStatus,true);
		// Switching users forces the new status even if it is lower, and clears the session
		// counters.
		Failed = Succeed = 0;
	}
	
	public boolean IsLocked() 
	{
		return StoryFactory.LOCKED.equals(GetStatus());
	}
	public boolean CanAccessAnswer() 
	{
		return false;
	}
	public String GetStatus() 
	{
		return mCurrentStatus;
	}
	public void OnUnlock()
	{
		LogBase.DoLog(Puzzle.class, GetName()+" unlock!!!");
		SetStatus(StoryFactory.UNLOCK);
		App.Instance().SendBroadcast(Events.STORY_UNLOCK,GetSelfID());
	}
	@Override
	protected int SortCompare(BaseTableRecord other)
	{
		if(!(other instanceof Story))
			return 0;
		Story o_story = (Story)other;
		// Inside a package listing the package's sort setting decides the order; anywhere else
		// stories sort by difficulty, easiest first.
		if(GetOwner() instanceof PackageStoryTable)
		{
			PackageStoryTable package_story_table = (PackageStoryTable)GetOwner();
			return GetSortOfPackage(this,o_story,package_story_table.GetRecord());
		}
		else
		{
			return GetDiffculty()-o_story.GetDiffculty();
			
		}

	}
	public static int GetSortOfPackage(Story s0,Story s1,StoryPackage pack)
	{
		int v = 0;
	
		// Packages that do not ask for difficulty order sort by name, which starts with the source
		// and "::".
		if(StoryPackage.SORT_DIFFCULTY.equals(pack.GetInfo(PackageTable.SORT)))
			v = s0.GetDiffculty()-s1.GetDiffculty();
		else
			v = s0.GetName().compareTo(s1.GetName());
		return v;
	}

	
	
}
