/*
 * Records a solve: the bundle constructor sets status DONE and keeps the bundle's other fields.
 */
package com.dalnonex.story.player;

import android.os.Bundle;

import com.dalnonex.story.story.StoryFactory;

public class SolveAction extends Action {

	public SolveAction() {
	}

	public SolveAction(String player, String story, Bundle bundle) {
		super(player, story, StoryFactory.DONE, bundle);
	}
}
