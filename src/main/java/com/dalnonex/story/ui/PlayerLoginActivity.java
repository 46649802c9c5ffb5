/*
 * Player login screen built on LoginActivity, deciding from Helper whether a launch needs a
 * new-player form, a password check or no screen at all. NeedShowForLauncher sets mNewUser and
 * mUserName, which NeedShowForCheck and CheckPassword later read. When no screen is needed after a
 * launcher start, OnNoNeedShow goes straight to the main screen. When launched from the launcher
 * without a new user being required, the cancel button becomes a switch button that opens
 * PlayerList in launcher mode.
 */
package com.dalnonex.story.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.android.hubo.sys.views.LoginActivity;
import com.android.hubo.tools.LogBase;
import com.dalnonex.story.Helper;
import com.dalnonex.story.MyR;
import com.dalnonex.story.player.Player;

public class PlayerLoginActivity extends LoginActivity{

	@Override
	protected void SelfInit(){
		super.SelfInit();
		
		// Only a launcher start where Helper does not require a new user relabels the cancel
		// button and turns on the switch behaviour of userCancel.
		if(mFromLauncher && !Helper.ShouldNewUser()){
			
			Button cancelBtn = (Button)findViewById(MyR.View("V_CANCEL"));
			cancelBtn.setText(MyR.Str(MyR.S_LOGIN_SWITCH));
			
			SwitchWhenCancel = true;
		}
	}
	
	@Override
	protected boolean NeedShowForLauncher() {
		
		LogBase.DoLog(PlayerLoginActivity.class, "NeedShowForLauncher");
		// A required new user always shows the form, and mUserName stays unset here.
		if(Helper.ShouldNewUser())
		{
			mNewUser = true;
			return true;
		}
			
		// Otherwise the current player's name is kept for CheckPassword, and the screen is shown
		// only if that player needs a password.
		mNewUser = false;
		mUserName = Helper.GetCurrent().GetName();
		return Helper.GetCurrent().NeedPassword();
	}

	@Override
	protected boolean NeedShowForCheck() {
		// Shown when creating a player or when a user name is known.
		return mNewUser || mUserName != null;
	}

	@Override
	protected boolean CheckPassword() {
		
		Player p = Helper.GetCurrent();
		// A named user takes precedence over the current player, so checking a specific player
		// uses that player's password.
		if(mUserName != null){
			p = Helper.GetPlayer(mUserName);
		}
		
		return p.CheckPassword(mPassword);
	}

	
	protected void OnNoNeedShow(){
		
		if(mFromLauncher){
			
			SetAsCloseNextTime(true);
			
			LogBase.DoLog(PlayerLoginActivity.class, "OnNoNeedShow");
			// The second argument is true only for a launcher start that created a new user.
			Helper.ShowMain(this, mFromLauncher && mNewUser);
		} else{
			
			super.OnNoNeedShow();
		}
	}
	
	@Override
	protected void OnNewUserCreated() {
		// The name and password come from the form fields, and the launcher flag is passed along.
		Player p = Player.CreatePlayer(mUserName, mPassword, mFromLauncher);
		
		p.OnAdd();
	}

	/**
	 * Set only in SelfInit; when true, cancel opens the player list in launcher mode instead of
	 * the base cancel.
	 */
	boolean SwitchWhenCancel;
	public void userCancel(View v) {
		if(!SwitchWhenCancel)
			super.userCancel(v);
		else{
			
			SetAsCloseNextTime(true);
			
			Intent intent = new Intent(this, PlayerList.class);
			intent.putExtra(PlayerList.LAUNCHER_MODE, true);
			
			startActivity(intent);
		}
	}

	@Override
	protected boolean IsUserNameExisted(String userName) {
		return Helper.GetPlayer(userName) != null;
	}

	/**
	 * Puts the player's name under the "USER" extra for the login screen.
	 */
	public static Intent CreateCheckPlayerIntent(Context context, Player p)
	{
		
		Intent intent = new Intent(context, PlayerLoginActivity.class);
		intent.putExtra("USER", p.GetName());
		return intent;
	}
	
	/**
	 * Only the NEW_USER flag is set; the player argument is not read.
	 */
	public static Intent CreateNewPlayerIntent(Context context, Player p)
	{
		Intent intent = new Intent(context, PlayerLoginActivity.class);
		intent.putExtra("NEW_USER", true);
		return intent;
	}
}
