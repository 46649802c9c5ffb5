/*
 * Start screen that, on its first resume in the process, shows a wait dialog with a 2000 ms
 * minimum until Events.ACTION_LOAD_OVER arrives. It then finishes and opens PlayerLoginActivity.
 * The static Showed flag makes later resumes skip the wait.
 */
package com.dalnonex.story.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.hubo.sys.utils.AsynWaitDialogConnector;
import com.android.hubo.sys.utils.Responsor;
import com.dalnonex.story.Events;
import com.dalnonex.story.R;

public class StartActivity extends Activity {

	static boolean Showed;
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		if(!Showed)
		{
			AsynWaitDialogConnector waiter = new AsynWaitDialogConnector(this);
			
			waiter.SetMinWaitTime(2000L);
			
			waiter.StartUntilAction(new AsynWaitDialogConnector.DialogInfo(this, R.string.app_name, R.string.wait_init), 
					Events.ACTION_LOAD_OVER,
					CreateGoOnCmd());
		} else
		{
			Finish();
		}
	}

	Responsor CreateGoOnCmd(){
		return new Responsor() {
			
			@Override
			public void Response(Context context, Intent intent) {
				// Set before Finish, so a later resume goes straight to login.
				Showed = true;
				Finish();
			}
		};
	}
	
	void Finish()
	{
		finish();
		startActivity(new Intent(this, PlayerLoginActivity.class));	
	}
}
