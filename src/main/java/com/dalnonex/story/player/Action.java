/*
 * A stored record of one player action on one story, keyed by the time it was created. Its
 * subclasses supply the status: SolveAction uses DONE, FailedAction FAILED and UnlockAction
 * UNLOCK. Execute replays the action onto its story, setting the status and updating the right and
 * wrong counts. Player creates these records and adds them when it handles game broadcasts.
 */
package com.dalnonex.story.player;

import android.os.Bundle;

import com.android.hubo.sys.db_base.RecordsTable;
import com.android.hubo.sys.db_base.UniqueNameRecord;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.Helper;
import com.dalnonex.story.db.ActionTable;
import com.dalnonex.story.db.StoryDB;
import com.dalnonex.story.story.Story;

public class Action extends UniqueNameRecord {

	void SetBaseInfo(String player, String story, String type) {
		// The record key is the current time, so each new action gets a time-based name.
		SetInfo(RecordsTable.FEILD_KEY, Long.toString(ToolKit.GetTimeNow()));
		SetInfo(ActionTable.PLAYER, player);
		SetInfo(ActionTable.STORY, story);
		SetInfo(ActionTable.STATUS, type);
	}

	public String StoryKey() {
		return GetInfo(ActionTable.STORY);
	}

	public String PlayerKey() {
		return GetInfo(ActionTable.PLAYER);
	}

	public String Status() {
		return GetInfo(ActionTable.STATUS);
	}

	public int Right() {
		return GetIntInfo(ActionTable.RIGHT);
	}

	public int Wrong() {
		return GetIntInfo(ActionTable.WRONG);
	}

	@Override
	public boolean IsValid() {
		// An action without a story or a player is invalid, and Execute then does nothing.
		return super.IsValid() && GetInfo(ActionTable.STORY) != null
				&& GetInfo(ActionTable.PLAYER) != null;
	}

	public void Execute() {
		if (IsValid()) {

			LogBase.DoLog(Action.class, StoryKey() + " " + Status());

			Story story = Helper.GetStory(StoryKey());

			if (story != null) {
				// Status is applied before the counts, and both come from this record.
				story.OnSetStatusByAction(Status());
				story.UpdateRecord(Right(), Wrong());
			} else {
				LogBase.DoLogE(getClass(),
						"Failed to get Story from " + StoryKey());
			}
		}
	}

	protected Action(String player, String story, String type) {
		// Unlocks carry zero right and wrong counts.
		this(player, story, type, 0, 0);
	}

	protected Action(String player, String story, String type, Bundle bundle) {
		// The bundle is applied first, so base fields in it are overwritten, while its other
		// fields, such as right and wrong counts, are kept.
		SetInfo(bundle);
		SetBaseInfo(player, story, type);
	}

	protected Action(String player, String story, String type, int right,
			int wrong) {
		SetBaseInfo(player, story, type);
		SetInfo(ActionTable.RIGHT, right);
		SetInfo(ActionTable.WRONG, wrong);
	}

	public Action() {
		super();
	}

	@Override
	protected RecordsTable GetMyTable() {
		return StoryDB.GetActionTable();
	}
}
