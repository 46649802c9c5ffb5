/*
 * Shows a titled, non-cancelable progress dialog while waiting for one event: a Runnable or
 * ThreadImpl run through ThreadUnit, or a broadcast action. The dialog closes only when two flags
 * are both true: mWaitObjOk, set when the awaited work ends, and mMinWaitOk, set by a delayed
 * handler message or at once when no minimum wait is set. Both paths call Finish, and only the
 * second one to arrive dismisses the dialog and fires the stored after-action responsor. OnPause
 * and OnResume decide whether new dialogs may be shown, and the handler defaults to
 * HandlerWrap.Main().
 */
package com.android.hubo.sys.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.android.hubo.sys.adapt.AppAdapt;

public class AsynWaitDialogConnector {
	/**
	 * Title and hint text for the dialog; the Context constructor resolves both from string
	 * resource ids.
	 */
	public static class DialogInfo  {
		String mHint;
		String mTitle;
		int hintId, titleId;
		public DialogInfo(String title, String hint) {
			mTitle = title;
			mHint = hint;
		}
		public DialogInfo(Context owner, int titleId, int hintId) {
			this(owner.getString(titleId), owner.getString(hintId));
		}
	}

	
	public AsynWaitDialogConnector(Activity owner) {
		mView = owner;
	}

	/**
	 * Stops any new dialog until OnResume and closes one that is currently showing.
	 */
	public void OnPause() {
		mShouldShowDialog = false;
		if (mShowingDialog) {
			DismissDialog();
		}
	}
	public void OnResume() { mShouldShowDialog = true; }

	boolean mShouldShowDialog = true;
	
	/**
	 * A value of zero or less means no minimum, which is the default of -1.
	 */
	long mMinWaitTime = -1;
	boolean mMinWaitOk;
	
	public void SetMinWaitTime(long time) { mMinWaitTime = time; }
	/**
	 * With SetMinWaitTime(2000), work ending at 500 calls Finish, which does nothing because the
	 * timer has not fired; the timer's Finish at 2000 then dismisses the dialog. If the work takes
	 * 3000, the timer's Finish does nothing and the work's Finish dismisses it.
	 */
	void ActivateMinWaitTime() { 
	
		if (mMinWaitTime > 0) {
			mMinWaitOk = false;
			new HandlerUnit(GetHandler()) {

				@Override
				public void OnResult(Message msg) {
					mMinWaitOk = true;
					Finish();
				}
				
			}.SendDelayed(mMinWaitTime);
		}
		else {
			mMinWaitOk = true;
		}
	}
	
	void Finish() {
		if (mMinWaitOk && mWaitObjOk) {
			DismissDialog();
			
			// The responsor is set only by the StartUntilAction variants, and it is called with
			// null context and intent.
			if (mResponseAfterAction != null) mResponseAfterAction.Response(null, null);
		}
	}
	
	public void SetHandler(HandlerWrap handler) {
		mHandler = handler;
	}
	/**
	 * Created lazily on the main looper unless SetHandler supplied one; the min-wait timer is
	 * posted here.
	 */
	protected HandlerWrap GetHandler() {
		if (mHandler == null) {
			mHandler = HandlerWrap.Main();
		}
		
		return mHandler;
	}
	
	/**
	 * The dialog is shown on the calling thread before the worker starts, and the wait ends in
	 * OnThreadOver.
	 */
	public void Start(DialogInfo info, final Runnable runnable) {
		ShowDialog(info);
		
		new ThreadUnit(new ThreadUnit.ThreadImpl() {

			@Override
			public void TheadRun() {
				runnable.run();
			}

			@Override
			public void OnThreadOver() {
				mWaitObjOk = true;
				Finish();
			}
			
		}).Start();
	}

	Responsor mResponseAfterAction;
	BroadcastAgent mAgent;
	
	/**
	 * The receiver is registered through AppAdapt; the broadcast callback only records the
	 * responsor and posts to the main thread, where the agent is stopped and the wait is marked
	 * finished.
	 */
	public void StartUntilAction(DialogInfo info, final String action, final Responsor responseAfterAction) {
		ShowDialog(info);
		
		mAgent = new BroadcastAgent(action, new Responsor() {

			@Override
			public void Response(Context context, Intent intent) {
				mResponseAfterAction = responseAfterAction;
				
				new HandlerUnit(HandlerWrap.Main()) {

					@Override
					public void OnResult(Message msg) {
						// A second broadcast posted before the first was handled finds the wait over.
						if (mAgent == null) {
							return;
						}
						AppAdapt.Instance().StopAgent(mAgent);
						mAgent = null;
					
						mWaitObjOk = true;
						Finish();
					}
					
				}.Send();
			}
			
		});

		AppAdapt.Instance().StartAgent(mAgent);
	}
	
	/**
	 * Same wait, but the caller's ctrl enables and disables the agent in place of AppAdapt.
	 */
	public void StartUntilAction(DialogInfo info, final String action, final Responsor responseAfterAction, 
			final BroadcastAgent.BroadcastAgentCtrl ctrl) {
		ShowDialog(info);
		
		mAgent = new BroadcastAgent(action, new Responsor() {

			@Override
			public void Response(Context context, Intent intent) {
				mResponseAfterAction = responseAfterAction;
				
				new HandlerUnit(HandlerWrap.Main()) {

					@Override
					public void OnResult(Message msg) {
						ctrl.Disable(mAgent);
						mAgent = null;
					
						mWaitObjOk = true;
						Finish();
					}
					
				}.Send();
			}
			
		});
		
		ctrl.Enable(mAgent);
	}
	
	/**
	 * The caller's OnThreadOver runs before the dialog can close, so its completion work comes
	 * first.
	 */
	public void Start(DialogInfo info, final ThreadUnit.ThreadImpl base) {
		ShowDialog(info);
		
		ThreadUnit.ThreadImpl impl = new ThreadUnit.ThreadImpl() {

			@Override
			public void TheadRun() {
				base.TheadRun();
			}

			@Override
			public void OnThreadOver() {
				base.OnThreadOver();
				mWaitObjOk = true;
				Finish();
			}
			
		};
		
		
		new ThreadUnit(impl).Start();
	}

	Activity mView;
	Dialog mDialog;
	HandlerWrap mHandler;

	boolean mWaitObjOk;
	
	boolean mShowingDialog;
	
	/**
	 * When already showing or paused, it returns before arming the min-wait timer and before
	 * creating a dialog.
	 */
	void ShowDialog(DialogInfo info) {
		if (mShowingDialog == true) return ;
		if (mShouldShowDialog == false) return ;
		
		ActivateMinWaitTime();
		
		mDialog = CreateWaitDialog(mView, info);
		mDialog.show();
	}
	
	
	void DismissDialog() {
		mShowingDialog = false;
		mDialog.dismiss();
	}
	
	/**
	 * Static so other code can build the same dialog; not cancelable, so only DismissDialog closes
	 * it.
	 */
	public static Dialog CreateWaitDialog(Activity owner, DialogInfo info) {
		ProgressDialog dialog = new ProgressDialog(owner);
		dialog.setTitle(info.mTitle);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		
		dialog.setMessage(info.mHint);

		return dialog;
	}
}
