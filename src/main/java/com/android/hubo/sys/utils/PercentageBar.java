/*
 * A Drawable that draws the bar drawable at full height, from its own left edge across percent of
 * its width. The caller sets the public bar and percent fields before drawing.
 */
package com.android.hubo.sys.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A gauge: draws bar over the given part (0 to 1) of its width.
 */
public class PercentageBar extends Drawable
{
	public Drawable bar;
	public float percent;

	@Override
	public void draw(Canvas canvas)
	{
		Rect b = getBounds();
		// The width is truncated to whole pixels: percent 0.25 over a 203-pixel bound gives 50.
		bar.setBounds(b.left, b.top, b.left + (int) (b.width() * percent), b.bottom);
		bar.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha)
	{
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
