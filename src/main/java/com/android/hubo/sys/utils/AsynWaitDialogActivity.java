/*
 * Runs a subclass-supplied job on a new thread while a non-cancelable, indeterminate progress
 * dialog covers the activity, then delivers the result through a handler and closes the dialog.
 * AsynHandlerUnit.Run records the owner activity, builds a HandlerUnit on a HandlerWrap, starts
 * the worker thread and shows the dialog. The worker calls DoAsynProc, times it, and posts to the
 * handler, so OnAsynResult runs through the handler and then dismisses the dialog. The activity's
 * own AsynHandler exists only between onResume and onPause.
 */
package com.android.hubo.sys.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Message;

import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.tools.LogBase;

import java.util.ArrayList;

public class AsynWaitDialogActivity extends Activity {
	public final static int WAIT_DIALOG_CODE = 629;
	
	/**
	 * Rebuilt on every resume and set to null on pause; units without their own AsynHandler fall
	 * back to it.
	 */
	public AsynHandler mHandler;
	private ArrayList<AsynHandlerUnit> mAsynHandlers;
	
	
	@Override
	protected void onResume() {
		super.onResume();

		mHandler = new AsynHandler();
	}

	/**
	 * Creates the list on first use; onPause drops it, so the next call after a pause returns a
	 * new empty list.
	 */
	ArrayList<AsynHandlerUnit> GetMyUnits() {
		if (mAsynHandlers == null) {
			mAsynHandlers = new ArrayList<AsynHandlerUnit>();
		}
		return mAsynHandlers;
	}

	@Override
	protected void onPause() {
		mAsynHandlers = null;
		mHandler = null;

		super.onPause();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id, WAIT_DIALOG_CODE included, gets the same plain wait dialog.
		return CreateWaitDialog(this);
	}
	
	public static void ShowWaitDialog(Activity owner) {
		owner.showDialog(WAIT_DIALOG_CODE);
	}
	public static void DismissWaitDialog(Activity owner) {
		// dismissDialog throws IllegalArgumentException for an id that was never shown through
		// showDialog; that case is only logged.
		try {
			owner.dismissDialog(WAIT_DIALOG_CODE);
		} catch (IllegalArgumentException e) {
			LogBase.DoLog(AsynWaitDialogActivity.class, "dismissDialog Failed " + e);
		}
	}
	
	public static Dialog CreateWaitDialog(Activity owner) {
		ProgressDialog dialog = new ProgressDialog(owner);
		dialog.setIndeterminate(true);
		// Not cancelable, so only DismissWaitDialog closes it.
		dialog.setCancelable(false);

		return dialog;
	}
	public static abstract class AsynHandlerUnit {
		AsynWaitDialogActivity mOwner;
		private AsynHandler mHandlerOwner;
		private HandlerUnit mUnit;

		public AsynHandlerUnit() {
		
		}
		public AsynHandlerUnit(AsynHandler handler) {
			mHandlerOwner = handler;
		}
		
		/**
		 * An AsynHandler passed to the constructor takes priority; otherwise the owner's handler
		 * is used, which is null while the owner is paused, and then null is returned.
		 */
		HandlerWrap GetHandlerWrap() {
			if (mHandlerOwner != null) return mHandlerOwner.GetHandler();
			if (mOwner != null && mOwner.mHandler != null) return mOwner.mHandler.GetHandler();
		
			return null;
		}

		/**
		 * The result callback runs the subclass's OnAsynResult first and only afterwards closes
		 * the dialog on mOwner.
		 */
		HandlerUnit CreateMyHandlerUnit() {
			return new HandlerUnit(GetHandlerWrap()) {

				@Override
				public void OnResult(Message msg) {
					OnAsynResult();
					DismissWaitDialog(AsynHandlerUnit.this.mOwner);
				}
				
			};
		}
		
		/**
		 * Shortest time the dialog stays up, in the units ToolKit.GetTimeNow returns.
		 */
		private final static long MIN_DISPLAY_TIME = 1000;
		
		
		/**
		 * Pads short jobs: a job of 300 posts with a delay of 700, while a job of 1500 posts at
		 * once.
		 */
		void InformFinished(long time) {
			if (time < MIN_DISPLAY_TIME) {
				mUnit.SendDelayed(MIN_DISPLAY_TIME - time);
			}
			else {
				mUnit.Send();
			}
		}
		
		/**
		 * Runs on the worker thread; the elapsed time covers only DoAsynProc.
		 */
		Runnable CreateMyRunnable() {
			return new Runnable() {

				@Override
				public void run() {
					long time = ToolKit.GetTimeNow();
					DoAsynProc();
					InformFinished(ToolKit.GetTimeNow() - time);
				}
				
			};
		}
		
		public void Run(AsynWaitDialogActivity owner) {
			// mOwner and mUnit are set before the thread starts because the worker's
			// InformFinished reads mUnit.
			mOwner = owner;
			mUnit = CreateMyHandlerUnit();
			
			new Thread(CreateMyRunnable()).start();
			
			ShowWaitDialog(mOwner);
		}
		
		public abstract void DoAsynProc();
		public abstract void OnAsynResult();
	}

	public static class AsynHandler {
		HandlerWrap mHandler;
		
		public AsynHandler() {
			mHandler = new HandlerWrap();
		}
		public HandlerWrap GetHandler() {
			return mHandler;
		}
	}
}
