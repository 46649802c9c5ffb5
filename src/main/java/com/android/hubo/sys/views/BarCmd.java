/*
 * One command button in a bar: an image button and a text label inside a view group supplied by
 * the caller, tied to a Runnable. The constructors only store resource ids and the command.
 * Activate binds the views, hooks the click and applies the stored enabled and visible flags.
 * Later SetEnabled or SetVisible calls reach the views only while the button is active.
 * LoadCmdsFrom builds a whole array of commands from a bundle whose entries name image and text
 * ids and a key into a map of Runnables.
 */
package com.android.hubo.sys.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.hubo.sys.adapt.R_Adapt;

import java.util.HashMap;

public class BarCmd
{
  ImageButton ImageView;

  boolean mActivated;
  Activity mActivity;
  int ButtonID;
  Runnable Cmd;
  int ImageID;
  public static final String IMAGE = "IMAGE";
  boolean mEnabled;
  public static final String RESPONSE = "RESPONSE";
  ViewGroup SelfView;
  int TextID;
  public static final String TEXT = "TEXT";
  boolean mVisible;
  public static final String NUMBER = "NUMBER";
  public static final String NO_KEY = "NO_KEY";

  protected BarCmd()
  {
	mVisible = true;
	mEnabled = true;
  }

  public BarCmd(int buttonID, int imageID, int textID, Runnable cmd)
  {
	this();
	ButtonID = buttonID;
	ImageID = imageID;
	TextID = textID;
	Cmd = cmd;
  }

  /**
   * ButtonID keeps its default of 0 here, while the two-int overload passes -1.
   */
  public BarCmd(int imageID, int textID, Runnable cmd)
  {
	this();
	ImageID = imageID;
	TextID = textID;
	Cmd = cmd;
  }

  public BarCmd(int imageID, int textID)
  {
	this(-1, imageID, textID, null);
  }

  public BarCmd(int buttonID, int imageID, int textID)
  {
	this(buttonID, imageID, textID, null);
  }

  public BarCmd(String key)
  {
	this(key, key);
  }

  protected BarCmd(String image, String text)
  {
	// Both keys are turned into resource ids through R_Adapt, and the command is left null.
	this(R_Adapt.Image(image), R_Adapt.Str(text));

  }

  public BarCmd(String key, Runnable cmd)
  {
	this(R_Adapt.Image(key), R_Adapt.Str(key), cmd);
  }

  public Activity GetActivity()
  {
	return mActivity;
  }

  public void Activate(final Activity context, ViewGroup viewGroup)
  {
	mActivated = true;
	SelfView = viewGroup;
	mActivity = context;
	TextView textView = (TextView) SelfView.findViewById(R_Adapt
		.View(R_Adapt.V_BAR_NAME));

	// TextID and ImageID are used directly as resource ids, so they must be real resources before
	// Activate runs.
	textView.setText(TextID);

	ImageView = (ImageButton) SelfView.findViewById(R_Adapt
		.View(R_Adapt.V_BAR_IMAGE));
	ImageView.setImageResource(ImageID);

	ImageView.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		  RunCmd(context);
		}
	});
	ApplyEnableSetting();
	SelfView.setVisibility(mVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Deactivate needs an earlier Activate, because SelfView is null until then.
   */
  public void Deactivate()
  {
	mActivated = false;
	SelfView.setVisibility(View.GONE);
  }

  public void RunCmd()
  {
	if (Cmd != null)
	{
	  Cmd.run();
	}
  }

  /**
   * Clicks land here. With no Runnable the RunDefaultCmd hook runs, whereas the no-argument RunCmd
   * then does nothing.
   */
  public void RunCmd(Activity context)
  {
	if (Cmd == null)
	{
	  RunDefaultCmd(context);
	}
	else
	{
	  Cmd.run();
	}
  }

  protected void RunDefaultCmd(Activity context)
  {
  }

  private View GetView()
  {
	return SelfView;
  }

  public void Refresh()
  {
	if (mActivated)
	{
	  GetView().invalidate();
	}
  }

  void ApplyEnableSetting()
  {
	ImageView.setEnabled(mEnabled);

	SelfView.findViewById(R_Adapt.View(R_Adapt.V_BAR_NAME))
		.setEnabled(mEnabled);
	ImageView.invalidate();
  }

  public void SetEnabled(boolean enable)
  {
	// Setting the same value does nothing. While inactive the flag is only stored, and the next
	// Activate applies it.
	if (mEnabled != enable)
	{
	  mEnabled = enable;
	  if (mActivated)
	  {
		ApplyEnableSetting();
	  }
	}
  }

  public void SetVisible(boolean visible)
  {
	if (mVisible != visible)
	{
	  mVisible = visible;
	  if (mActivated)
	  {
		GetView().setVisibility(visible ? View.VISIBLE : View.GONE);
	  }
	}
  }

  /**
   * For example, index 2 gives "NO_KEY2"; LoadCmdsFrom reads its entries starting at index 1.
   */
  public static String GetKey(int index)
  {
	return NO_KEY + index;
  }

  public static BarCmd[] LoadCmdsFrom(Bundle bundle, int[] ids,
	  HashMap<String, Runnable> cmdsSource)
  {
	BarCmd[] cmds = null;
	// A missing NUMBER gives -1 and a null result, as does an amount larger than ids.length; an
	// amount of 0 gives an empty array.
	int amount = bundle.getInt(NUMBER, -1);

	if (amount != -1 && ids != null && amount <= ids.length)
	{
	  cmds = new BarCmd[amount];
	  // number is the count of VIEWs which used by BarCmds
	  for (int i = 0; i < cmds.length; i++)
	  {
		String key = GetKey(i + 1);
		BarCmd cmd = CreateCmd(ids[i], bundle.getBundle(key), cmdsSource);
		// One bad entry throws away the whole array, so the caller gets either every command or
		// null.
		if (cmd == null)
		{
		  cmds = null;
		  break;
		}
		else
		{
		  cmds[i] = cmd;
		}
	  }
	}
	return cmds;
  }

  static BarCmd CreateCmd(int viewID, Bundle bundle,
	  HashMap<String, Runnable> cmdsSource)
  {
	BarCmd cmd = null;
	if (bundle != null)
	{
	  int image = bundle.getInt(IMAGE, -1);
	  int text = bundle.getInt(TEXT, -1);
	  String responseKey = bundle.getString(RESPONSE);
	  Runnable response = cmdsSource.get(responseKey);
	  // An entry is used only when both ids are present and its RESPONSE key is mapped in
	  // cmdsSource.
	  if (image != -1 && text != -1 && response != null)
	  {
		cmd = new BarCmd(viewID, image, text, response);
	  }
	}
	return cmd;
  }
}
