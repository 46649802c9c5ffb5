/*
 * A bar of commands shown as pages inside one ListView, where an entry may itself be a nested
 * BarCmdsList. Adding a nested list sets its father and puts a back command at its front. Running
 * a nested entry deactivates the father's buttons and installs the nested list's one-row adapter
 * in the shared ListView. That row inflates a container and activates a button view for each
 * command. The back command later posts OnBack to the UI handler, which puts the father back.
 * MAX_ITEM_PER_PAGE is static and shared by all lists.
 */
package com.android.hubo.sys.views;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.utils.HandlerUnit;
import com.android.hubo.sys.utils.HandlerWrap;

import java.util.ArrayList;

import junit.framework.Assert;

public class BarCmdsList extends BarCmd
{
	static int MAX_ITEM_PER_PAGE = 4;
	BaseAdapter mAdapter;
	ArrayList<BarCmd> mCmds;
	BarCmdsList mFather;
	int mItemMinWidth;
	ListView mViewGroups;
	public static void SetItemPerPage(int number)
	{
		MAX_ITEM_PER_PAGE = number;
	}

	/**
	 * BarCmd's protected no-argument constructor runs first, so the list starts visible and
	 * enabled, with no image or text.
	 */
	public BarCmdsList(BarCmd[] cmds)
	{
		AddCmdUnit(cmds);
	}

	public BarCmdsList(String key)
	{
		super(key);
	}

	public BarCmdsList(int imageID, int textID)
	{
		super(imageID, textID);
	}

	/**
	 * The top list is activated through this overload, and OnBack shows a father page again
	 * through it. ApplyViews calls the ViewGroup overload for nested lists, whose click then
	 * reaches RunCmd below.
	 */
	public void Activate(final Activity context, ListView viewGroups)
	{
		mViewGroups = viewGroups;
		if (mFather == null)
		{
			RunCmd(context);
		}
		else
		{
			// a nested father shown again by OnBack
			GetViewReady(context);
		}
	}

	public void AddCmdUnit(BarCmd cmd)
	{
		if (cmd != null)
		{
			GetCmds().add(cmd);
			if (cmd instanceof BarCmdsList)
			{
				BarCmdsList subGroup = (BarCmdsList) cmd;
				subGroup.mFather = this;
				// The back command goes in at index 0, so it is the first button on the nested
				// page; each call inserts one more, so adding the same sublist twice gives it two.
				subGroup.GetCmds().add(0, CreateBackCmd(subGroup));
			}
		}
	}

	public void AddCmdUnit(BarCmd[] cmds)
	{
		for (BarCmd cmd : cmds)
		{
			AddCmdUnit(cmd);
		}
	}

	/**
	 * This overrides BarCmd.RunCmd(Activity), so clicking a nested list's button in its father's
	 * bar switches pages instead of running a Runnable.
	 */
	public void RunCmd(final Activity context)
	{
		if (mFather != null)
		{
			mFather.LeaveCurrentPage();
		}
		GetViewReady(context);
	}

	ArrayList<BarCmd> GetCmds()
	{
		if (mCmds == null)
		{
			mCmds = new ArrayList<BarCmd>();
		}
		return mCmds;
	}

	boolean IsBaseLevel()
	{
		return mFather == null;
	}

	void LeaveCurrentPage()
	{
		for (BarCmd cmd : GetCmds())
		{
			cmd.Deactivate();
		}
	}

	/**
	 * The assert fails on the top-level list, which has no father to go back to.
	 */
	void OnBack(Activity context)
	{
		Assert.assertTrue(!IsBaseLevel());
		LeaveCurrentPage();
		// mViewGroups was copied from the father in ApplyViews, so the father reinstalls itself in
		// the same ListView.
		mFather.Activate(context, mViewGroups);
	}

	BarCmd CreateBackCmd(final BarCmdsList holder)
	{
		return new BarCmd(R_Adapt.MENU_BACK)
		{
			protected void RunDefaultCmd(final Activity context)
			{
				// Post the back navigation to the UI handler instead of running it inline
				(new HandlerUnit(HandlerWrap.UI())
				{
					public void OnResult(Message msg)
					{
						holder.OnBack(context);
					}
				}).Send();
			}
		};
	}

	void AccordMoreCmdButton(final Activity context, LinearLayout g)
	{
		// The arrows appear only when there are more commands than the page size; they are plain
		// images with no click listener attached here.
		if (GetCmds().size() > MAX_ITEM_PER_PAGE)
		{
			ImageView imageViewPrev = new ImageView(context);
			imageViewPrev.setImageResource(R_Adapt.Image(R_Adapt.I_BAR_LEFT));
			g.addView(imageViewPrev, 0);
			ImageView imageViewNext = new ImageView(context);
			imageViewNext.setImageResource(R_Adapt.Image(R_Adapt.I_BAR_RIGHT));
			g.addView(imageViewNext);
		}
	}

	void ApplyViews(Activity context, LinearLayout g)
	{
		LayoutInflater inflater = GetInflater(context);
		for (int i = 0; i < GetCmds().size(); i++)
		{
			LinearLayout base = (LinearLayout) CreateView(inflater, R_Adapt
				.Layout(R_Adapt.L_BAR_CMD));
			BarCmd cmd = GetCmds().get(i);
			cmd.Activate(context, base);
			if (cmd instanceof BarCmdsList)
			{
				BarCmdsList subCmd = (BarCmdsList) cmd;
				// The nested list shares this ListView, so it can install its own adapter there
				// when clicked.
				subCmd.mViewGroups = mViewGroups;
			}
			base.setMinimumWidth(mItemMinWidth);
			g.addView(base);
		}
		AccordMoreCmdButton(context, g);
	}

	BaseAdapter GetViewAdapter(final Activity context)
	{
		if (mAdapter == null)
		{
			mAdapter = new BaseAdapter()
			{
				public int getCount()
				{
					// A single row holds the whole bar, and getView rebuilds every button view
					// each time it is called.
					return 1;
				}

				public Object getItem(int pos)
				{
					return null;
				}

				public long getItemId(int pos)
				{
					return 0;
				}

				public View getView(int pos, View convertView, ViewGroup parent)
				{
					// The item width is computed on the first getView from the width of the
					// window's decor view, then reused.
					if (mItemMinWidth <= 0)
					{
						mItemMinWidth = GetItemMinWidth(context.getWindow()
							.getDecorView().getWidth());
					}
					LinearLayout base = (LinearLayout) CreateView(GetInflater(context),
						R_Adapt.Layout(R_Adapt.L_BAR_CONTAINER));

					ApplyViews(context, base);
					return base;
				}
			};
		}
		return mAdapter;
	}

	int GetItemMinWidth(int width)
	{
		// Example: a width of 490 gives 480 of content; with 3 commands and a page size of 4 each
		// item gets 160, and with 6 commands each gets 480 / 4 = 120.
		int contentSize = width - 10;
		return MAX_ITEM_PER_PAGE >= GetCmds().size() ? contentSize
			/ GetCmds().size() : contentSize / MAX_ITEM_PER_PAGE;
	}

	void GetViewReady(Activity context)
	{
		mViewGroups.setScrollingCacheEnabled(false);
		// Installing this list's adapter is what makes the ListView show this page.
		mViewGroups.setAdapter(GetViewAdapter(context));
	}

	static LayoutInflater GetInflater(Context context)
	{
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	static View CreateView(LayoutInflater inflater, int souceID)
	{
		return inflater.inflate(souceID, null);
	}
	/**
	 * Inflates the bar command layout, treats its bar data view as the ListView, and shows there
	 * the top page of a new list built from cmds.
	 */
	public static View CreateBarCmdList(Activity ref, BarCmd[] cmds)
	{
		LinearLayout base = (LinearLayout) CreateView(GetInflater(ref), R_Adapt
			.Layout(R_Adapt.L_BAR_CMD));
		BarCmdsList cmdsList = new BarCmdsList(cmds);
		cmdsList.Activate(ref, (ListView) base
			.findViewById(R_Adapt.View(R_Adapt.V_BAR_DATA)));
		return base;
	}
}
