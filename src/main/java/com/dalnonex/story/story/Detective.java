/*
 * Puzzle variant that differs only in the story type it is created with.
 */
package com.dalnonex.story.story;

import android.os.Bundle;

public class Detective extends Puzzle{
	public Detective()
	{
		super(StoryFactory.DETECTIVE);
	}
	public Detective(Bundle loader) {
		super(loader);
	}
}
