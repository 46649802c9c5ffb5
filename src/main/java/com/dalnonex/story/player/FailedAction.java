/*
 * Records a failure: the bundle constructor sets status FAILED and keeps the bundle's other
 * fields.
 */
package com.dalnonex.story.player;

import android.os.Bundle;

import com.dalnonex.story.story.StoryFactory;

public class FailedAction extends Action {

	public FailedAction() {
	}

	public FailedAction(String player, String story, Bundle bundle) {
		super(player, story, StoryFactory.FAILED, bundle);
	}
}
