/*
 * Subclasses implement Response to act on a given context and intent.
 */
package com.android.hubo.sys.utils;

import android.content.Context;
import android.content.Intent;

public abstract class Responsor {

	public Responsor()
	{
	}

	public abstract void Response(Context context, Intent intent);
}
