/*
 * Records an unlock: status UNLOCK with zero right and wrong counts.
 */
package com.dalnonex.story.player;

import com.dalnonex.story.story.StoryFactory;

public class UnlockAction extends Action {

	public UnlockAction() {
	}

	public UnlockAction(String player, String story) {
		super(player, story, StoryFactory.UNLOCK);
	}
}
