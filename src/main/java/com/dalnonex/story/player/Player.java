/*
 * A stored player profile. Coins, solved and failed counts, ability and preferred story types are
 * cached in fields that SelfAttrInit loads from the record. Activate starts a BroadcastAgent whose
 * responders react to solve, unlock, fail, buy and story-table-ready events. They add Action
 * records and adjust the cached counters, passing mUserMode as SetInfo's third argument.
 * Deactivate stops that agent. TEST and ADMIN players are built in, and CreatePlayer makes NORMAL
 * ones.
 */
package com.dalnonex.story.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.hubo.sys.db_base.DbConst.DBAttr;
import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.sys.db_base.UniqueNameRecord;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.utils.BroadcastAgent;
import com.android.hubo.sys.utils.Responsor;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.App;
import com.dalnonex.story.Events;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.Settings;
import com.dalnonex.story.db.PlayerTable;
import com.dalnonex.story.db.StoryDB;
import com.dalnonex.story.db.StoryTable;
import com.dalnonex.story.story.Story;
import com.dalnonex.story.story.StoryFactory;

public class Player extends UniqueNameRecord {
	int mCoin;
	int mAbility;
	int mSolve;
	int mFailed;

	boolean mUserMode;

	String[] mTypes;

	BroadcastAgent mAgent;

	/**
	 * Shared by all players: the name whose actions were last loaded, so the same player's actions
	 * are not activated twice in a row.
	 */
	static String LoadedActionName;

	@Override
	protected PlayerTable GetMyTable() {
		return StoryDB.GetPlayerTable();
	}

	public boolean IsCurrent() {
		return GetBooleanInfo(PlayerTable.CURRENT);
	}

	public Player(Bundle bundle) {
		Init(bundle);
	}

	public Player() {
		super();
	}

	@Override
	public void FromBundle(Bundle bundle) {
		super.FromBundle(bundle);

		String type = GetType();
		// Only NORMAL players pass true for counter writes; TEST and ADMIN pass false, unlike the
		// true used for type and current-state changes.
		mUserMode = NORMAL.equals(type);
		SelfAttrInit();
	}

	public String[] GetTypes() {
		return mTypes;
	}

	String GetTypeValues() {
		// Returns an empty string when no types are set, so HABBIT is then stored empty.
		return mTypes == null ? "" : ToolKit.JoinString(mTypes, " ");
	}

	public void ChangeTypes(String[] newTypes) {
		mTypes = newTypes;
		SetInfo(PlayerTable.HABBIT, GetTypeValues(), true);
	}

	public String GetType() {
		return GetInfo(PlayerTable.TYPE);
	}

	public void ChangeState(boolean current) {
		SetInfo(PlayerTable.CURRENT, current, true);
		if (current) {
			// Only a player becoming current asks the table to check the current player.
			GetMyTable().CheckCurrent(this);
		}
	}

	String GetPassword() {
		return GetInfo(PlayerTable.PASSWORD);
	}

	public boolean IsTypeShouldShow(Story story) {
		String type = story.GetType();

		boolean show = false;
		for (String t : mTypes) {
			// A story shows only if its type exactly equals one of the preferred types.
			if (t.equals(type)) {
				show = true;
				break;
			}
		}

		return show;
	}

	public boolean NeedPassword() {
		String pass = GetPassword();
		return pass != null && pass.length() > 0;
	}

	public boolean CheckPassword(String input) {
		// Without a stored password any input passes, null included.
		return NeedPassword() ? GetPassword().equals(input) : true;
	}

	public boolean IsTestMode() {
		return TEST.equals(GetType());
	}

	public boolean IsAdminMode() {
		return ADMIN.equals(GetType());
	}

	public void Deactivate() {
		App.Instance().StopAgent(mAgent);
	}

	public void Activate() {
		LogBase.DoLog(Player.class, GetName() + " Activate");
		InitAgent();
		SelfAttrInit();
	}

	void SelfAttrInit() {
		mCoin = GetIntInfo(PlayerTable.COIN);
		mSolve = GetIntInfo(PlayerTable.SOLVE);
		mFailed = GetIntInfo(PlayerTable.FAILED);
		mAbility = GetIntInfo(PlayerTable.ABILITY);

		mTypes = null;
		String types = GetInfo(PlayerTable.HABBIT);
		if (types != null) {
			// HABBIT "A B" gives ["A", "B"]; an empty stored string gives one empty entry.
			mTypes = types.split(" ");
		}
	}

	void InitAgent() {
		mAgent = new BroadcastAgent();

		mAgent.AddActionResponsor(Events.STORY_SOLVED, CreateCoinChangeResponsor(true));
		mAgent.AddActionResponsor(Events.STORY_UNLOCK,
				CreateCoinChangeResponsor(false));
		mAgent.AddActionResponsor(Events.USER_FAILED, CreateUserFailResponsor());
		mAgent.AddActionResponsor(Events.USER_BUY, CreateUserBuyResponsor());
		mAgent.AddActionResponsor(Events.STORY_TABLE_READY,
				CreateLoadActionResponsor());

		App.Instance().StartAgent(mAgent);
	}

	public void DoLoadActions() {
		// Switching back to a player after another one has loaded reloads that player's actions.
		if (GetName().equals(LoadedActionName) == false) {
			LoadedActionName = GetName();
			StoryDB.GetActionTable().Activate(LoadedActionName);
		}
	}

	public String GetDefaultStatus() {
		// Admin players default stories to DONE; others get null.
		return IsAdminMode() ? StoryFactory.DONE : null;
	}

	Responsor CreateLoadActionResponsor() {
		return new Responsor() {

			@Override
			public void Response(Context ctx, Intent intent) {
				LogBase.DoLog(Player.class, "story ready. load actions now");
				DoLoadActions();
			}
		};
	}

	Responsor CreateCoinChangeResponsor(final boolean add) {
		return new Responsor() {

			@Override
			public void Response(Context ctx, Intent intent) {
				String storyKey = intent.getStringExtra(DBAttr.RECORD_KEY);
				// The story difficulty is the coin amount, and 0 if the intent has none.
				int coin = intent.getIntExtra(StoryTable.DIFFCULTY, 0);

				// For unlocks this coin value is ignored; OnUnlock charges the story's own unlock
				// cost.
				if (!add) {
					OnUnlock(storyKey, coin);
				} else {
					OnSolve(storyKey, coin, intent.getExtras());
				}
			}
		};
	}

	Responsor CreateUserBuyResponsor() {
		return new Responsor() {

			@Override
			public void Response(Context ctx, Intent intent) {
				String storyKey = intent.getStringExtra(DBAttr.RECORD_KEY);

				// A purchase is recorded as a solve with no extra fields, and then BUY_COST is
				// deducted.
				new SolveAction(GetName(), storyKey, null).OnAdd();
				int coin = intent.getIntExtra(Story.BUY_COST, 0);
				ChangeCoin(-coin);
			}
		};
	}

	Responsor CreateUserFailResponsor() {
		return new Responsor() {

			@Override
			public void Response(Context ctx, Intent intent) {
				String storyKey = intent.getStringExtra(DBAttr.RECORD_KEY);
				int coin = intent.getIntExtra(StoryTable.DIFFCULTY, 0);

				OnFailed(storyKey, coin, intent.getExtras());
			}
		};
	}

	void OnUnlock(String story, int coin) {
		Story s = Helper.GetStory(story);
		// The cost comes from the looked-up story, so an unknown key cannot be charged here.
		ChangeCoin(-s.GetUnlockCost());

		new UnlockAction(GetName(), story).OnAdd();
	}

	void OnFailed(String story, int coin, Bundle bundle) {
		new FailedAction(GetName(), story, bundle).OnAdd();

		// The pre-increment stores the new count; e.g. 4 failures become 5.
		SetInfo(PlayerTable.FAILED, ++mFailed, mUserMode);

		// Integer division: difficulty 7 lowers ability by 2, and a difficulty below 3 leaves it
		// unchanged.
		mAbility -= coin / 3;
		SetInfo(PlayerTable.ABILITY, mAbility, mUserMode);
	}

	void OnSolve(String story, int coin, Bundle bundle) {
		// A solve adds the difficulty to both coins and ability.
		ChangeCoin(coin);

		new SolveAction(GetName(), story, bundle).OnAdd();
		SetInfo(PlayerTable.SOLVE, ++mSolve, mUserMode);
		mAbility += coin;
		SetInfo(PlayerTable.ABILITY, mAbility, mUserMode);
	}

	void ChangeCoin(int coin) {
		// A zero change skips both the log and the write. No lower bound is applied; callers check
		// CanUnlock or CanBuyAnswer first.
		if (coin != 0) {
			LogBase.DoLog(Player.class, "coin change from " + mCoin + " to "
					+ (mCoin + coin));
			SetCoin(mCoin + coin);
		}
	}

	public int GetCoin() {
		return mCoin;
	}

	public int GetSolve() {
		return mSolve;
	}

	public int GetAbility() {
		return mAbility;
	}

	public int GetFailed() {
		return mFailed;
	}

	void SetCoin(int newCoin) {
		mCoin = newCoin;
		SetInfo(PlayerTable.COIN, mCoin, mUserMode);
	}

	public boolean CanUnlock(Story story) {
		return GetCoin() >= story.GetUnlockCost();
	}

	public boolean CanBuyAnswer(Story story) {
		return GetCoin() >= story.GetBuyCost();
	}

	/**
	 * Seeds the two built-in players; only the test player is marked current.
	 */
	public static void OnNewBeginning() {
		Player player = CreateTestPlayer();
		player.OnAdd();

		player = CreateAdminPlayer();
		player.OnAdd();
	}

	static Player CreateTestPlayer() {
		Bundle bundle = new Bundle();
		bundle.putString(RecordsTable.FEILD_KEY, MyR.STR(TEST));
		bundle.putBoolean(PlayerTable.CURRENT, true);
		bundle.putString(PlayerTable.TYPE, TEST);
		bundle.putString(PlayerTable.PASSWORD, "1234");
		// The test player starts with 100 times the normal starting coins.
		bundle.putInt(PlayerTable.COIN, Settings.START_COIN * 100);
		bundle.putInt(PlayerTable.ABILITY, Settings.START_ABILITY);
		bundle.putString(PlayerTable.HABBIT, ToolKit.JoinString(StoryFactory.TYPES, " "));

		return new Player(bundle);
	}

	static Player CreateAdminPlayer() {
		Bundle bundle = new Bundle();
		bundle.putString(RecordsTable.FEILD_KEY, MyR.STR(ADMIN));
		bundle.putString(PlayerTable.TYPE, ADMIN);
		bundle.putString(PlayerTable.PASSWORD, "11221629");
		bundle.putInt(PlayerTable.COIN, 10000);
		bundle.putInt(PlayerTable.ABILITY, 120);
		bundle.putString(PlayerTable.HABBIT, ToolKit.JoinString(StoryFactory.TYPES, " "));

		return new Player(bundle);
	}

	/**
	 * New players are NORMAL, so their counter changes go through with mUserMode true; they start
	 * with START_COIN and every story type preferred.
	 */
	public static Player CreatePlayer(String key, String password, boolean cur) {
		Bundle bundle = new Bundle();
		bundle.putString(RecordsTable.FEILD_KEY, key);
		bundle.putString(PlayerTable.PASSWORD, password);
		bundle.putBoolean(PlayerTable.CURRENT, cur);
		bundle.putString(PlayerTable.TYPE, NORMAL);
		bundle.putInt(PlayerTable.COIN, Settings.START_COIN);
		bundle.putInt(PlayerTable.ABILITY, Settings.START_ABILITY);
		bundle.putString(PlayerTable.HABBIT, ToolKit.JoinString(StoryFactory.TYPES, " "));

		return new Player(bundle);
	}

	public final static String NORMAL = "NORMAL";
	public final static String TEST = "TEST";
	public final static String ADMIN = "ADMIN";
}
