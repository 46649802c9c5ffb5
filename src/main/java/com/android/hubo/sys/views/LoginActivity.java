package com.android.hubo.sys.views;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.tools.ToolKit;

/**
 * The login form. Started with no extra it is the launcher's login; with USER it checks that
 * user's password; with NEW_USER it creates a user. Subclasses say whether it must show at all
 * and how users are checked and made.
 */
public class LoginActivity extends ActivityWrapper
{
	protected boolean mFromLauncher;
	protected boolean mNewUser;
	protected String mUserName;
	protected String mPassword;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUserName = getIntent().getStringExtra("USER");
		mNewUser = getIntent().getBooleanExtra("NEW_USER", false);
		mFromLauncher = mUserName == null && !mNewUser;

		if (!(mFromLauncher ? NeedShowForLauncher() : NeedShowForCheck()))
		{
			OnNoNeedShow();
			return;
		}
		setContentView(R_Adapt.Layout("L_LOGIN_MAIN"));
		SelfInit();
	}

	protected boolean NeedShowForLauncher()
	{
		return true;
	}

	protected boolean NeedShowForCheck()
	{
		return true;
	}

	/**
	 * After a successful login or creation, and when the form need not show.
	 */
	protected void OnNoNeedShow()
	{
		setResult(RESULT_OK);
		finish();
	}

	protected boolean CheckPassword()
	{
		return true;
	}

	protected boolean IsUserNameExisted(String userName)
	{
		return false;
	}

	protected void OnNewUserCreated()
	{
	}

	EditText GetEdit(String name)
	{
		return (EditText) findViewById(R_Adapt.View(name));
	}

	/**
	 * The confirm-password row shows only when creating; a checked user's name is fixed.
	 */
	protected void SelfInit()
	{
		if (mNewUser)
			((TextView) findViewById(R_Adapt.View("V_TITLE"))).setText(R_Adapt.Str("S_NEWUSER"));
		int again = mNewUser ? View.VISIBLE : View.GONE;
		GetEdit("V_PASSWORD_CHECK").setVisibility(again);
		findViewById(R_Adapt.View("V_CHECK_LABEL")).setVisibility(again);
		if (!mNewUser)
		{
			GetEdit("V_USERNAME").setText(mUserName);
			GetEdit("V_USERNAME").setEnabled(false);
		}
		findViewById(R_Adapt.View("V_LOGIN")).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnLogin();
			}
		});
	}

	/**
	 * Each refused input leaves a hint and keeps the form.
	 */
	void OnLogin()
	{
		String name = GetEdit("V_USERNAME").getText().toString();
		mPassword = GetEdit("V_PASSWORD").getText().toString();
		String hint = null;
		// a new user may go without a password
		if (name.length() == 0 || (!mNewUser && mPassword.length() == 0))
			hint = "S_CHECK";
		else if (mNewUser && !mPassword.equals(GetEdit("V_PASSWORD_CHECK").getText().toString()))
			hint = "S_PWD_DIFF";
		else if (mNewUser && IsUserNameExisted(name))
			hint = R_Adapt.S_DUPLICATE_KEY;
		else if (!mNewUser && !CheckPassword())
			hint = "S_PWD_WRONG";

		if (hint != null)
		{
			ToolKit.ShowHint(this, R_Adapt.Str(hint));
			return;
		}
		if (mNewUser)
		{
			mUserName = name;
			OnNewUserCreated();
		}
		OnNoNeedShow();
	}

	public void userCancel(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}
}
