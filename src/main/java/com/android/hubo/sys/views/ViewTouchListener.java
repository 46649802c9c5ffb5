/*
 * Touch handling for a single view that forwards clicks, long clicks and flings to a Responsor. A
 * press highlights the view with a color, and it is restored later. onDown paints the highlight
 * and starts a one-second main-thread timer. A click, long click, fling, scroll or timer expiry
 * puts the original background back. EnableViewFling packages this into a left or right swipe
 * detector for a whole layout.
 */
package com.android.hubo.sys.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.hubo.sys.utils.HandlerUnit;
import com.android.hubo.sys.utils.HandlerWrap;
import com.android.hubo.tools.LogBase;

public class ViewTouchListener extends GestureDetector.SimpleOnGestureListener implements
		View.OnClickListener, View.OnLongClickListener
{
	/**
	 * Base responder whose event methods do nothing and return false. Subclasses override only the
	 * events they care about.
	 */
	public static class Responsor
	{
		Drawable mSrc;
		/**
		 * -1 for the press color disables highlighting. The no-argument constructor also leaves
		 * the restore color at -1.
		 */
		int mPressColor = -1;
		int mSrcColor = -1;
		boolean viewColorChanged;

		public Responsor()
		{
		};

		public Responsor(int pressColor, int defaultColor)
		{
			mPressColor = pressColor;
			mSrcColor = defaultColor;
		}

		public Responsor(int pressColor)
		{
			this(pressColor, Color.BLACK);
		};

		public boolean OnShowPress(View view)
		{
			boolean result = true;
			if (mPressColor == -1)
			{
				result = false;
			}
			else
			{
				// The original background is captured only before the first highlight, so a second
				// press does not save the highlight color as the original.
				if (!viewColorChanged)
					mSrc = view.getBackground();
				view.setBackgroundColor(mPressColor);
				viewColorChanged = true;
			}
			return result;
		}

		public boolean OnFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			return false;
		}

		public boolean OnLongClick(View v)
		{
			return false;
		}

		public void OnClick(View v)
		{
			return;
		}

		public void RestoreView(View view)
		{
			if (viewColorChanged)
			{
                // A view that had no background drawable gets the default color instead. For the
                // one-argument constructor that is black.
                if (mSrc != null) {
                    view.setBackgroundDrawable(mSrc);
                } else {
                    view.setBackgroundColor(mSrcColor);
                }
				viewColorChanged = false;
			}
		};
	}

	View mView;
	Responsor mResponsor;

	/**
	 * A fling counts as sideways only when its horizontal speed exceeds three times the vertical
	 * speed and is over 200 in magnitude.
	 */
	public static final int COMM_FLING_MUTI = 3;
	public static final int COMM_FLING_DISTANCE = 200;

	static public class FlingResponsor
	{
		public void OnLeftFling()
		{

		}

		public void OnRightFling()
		{

		}
	}

	/**
	 * Turns the layout into a swipe target: the layout is made clickable and focusable in touch
	 * mode, and only the gesture path is attached, not click or long click listeners.
	 */
	static public void EnableViewFling(Activity activity, ViewGroup ViewLayout,
			final FlingResponsor handler)
	{
		Responsor responser = new Responsor()
		{
			@Override
			public boolean OnFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY)
			{
				boolean ret = false;
				LogBase.DoLogI(ViewTouchListener.class, "OnFling");
				// For velocityX = -900 and velocityY = 200, 900 > 3 * 200 and -(-900) > 200, so it
				// is a left fling. For velocityX = 500, 500 <= 600, so nothing fires.
				if (Math.abs(velocityX) <= COMM_FLING_MUTI * Math.abs(velocityY))
				{
					// not mainly horizontal, so no side fling
				}
				else if (-velocityX > COMM_FLING_DISTANCE)
				{
					LogBase.DoLogI(ViewTouchListener.class, "left fling");
					ret = true;
					handler.OnLeftFling();
				}
				else if (velocityX > COMM_FLING_DISTANCE)
				{
					LogBase.DoLogI(ViewTouchListener.class, "right fling");
					ret = true;
					handler.OnRightFling();
				}
				return ret;
			}
		};

		{
			ViewLayout.setFocusableInTouchMode(true);
			ViewLayout.setClickable(true);
			ViewTouchListener viewTouchListener = new ViewTouchListener(
					ViewLayout, responser);
			viewTouchListener.Attach(activity, false, false, true);
		}
	}

	/**
	 * Posts on the main handler. When a pending delay expires, it restores the view's background
	 * after a press that was not followed by a click or fling.
	 */
	HandlerUnit mRestoreTimer = new HandlerUnit(HandlerWrap.Main()) {
		@Override
		public void OnResult(Message msg)
		{
			ViewTouchListener.this.RestoreView();
		}
	};

	public ViewTouchListener(View view, Responsor resonser)
	{
		mView = view;
		mResponsor = resonser;
	}

	public void Attach(final Context ctx, boolean onClick, boolean onLongClick,
			boolean onTouch)
	{
		if (onClick)
		{
			mView.setOnClickListener(this);
		}
		if (onLongClick)
		{
			mView.setOnLongClickListener(this);
		}
		if (onTouch)
		{
			// The detector delivers its callbacks on the main handler.
			final GestureDetector gestureDetector = new GestureDetector(ctx,
					this, HandlerWrap.Main().GetHandler());
			mView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Returning false leaves the event unconsumed, so the view's own click and
					// long click listeners still receive it.
					gestureDetector.onTouchEvent(event);
					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		RestoreView();
		mResponsor.OnClick(mView);
	}

	@Override
	public boolean onLongClick(View v)
	{
		RestoreView();
		return mResponsor.OnLongClick(mView);

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		RestoreView();
		return mResponsor.OnFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onDown(MotionEvent ev)
	{
		// Paints the press highlight at once and schedules the restore 1000 ms later, in case no
		// other event restores it first.
		TryChangeView();
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		// Restores directly without cancelling the timer, so the pending restore still fires later
		// and finds the view already restored.
		mResponsor.RestoreView(mView);
		return false;
	}

	void RestoreView()
	{
		// Cancelling the pending timer first keeps it from firing after a restore that has already
		// happened.
		mRestoreTimer.Deactive();
		mResponsor.RestoreView(mView);
	}

	void TryChangeView()
	{
		mResponsor.OnShowPress(mView);
		mRestoreTimer.SendDelayed(1000L);
	}

}
