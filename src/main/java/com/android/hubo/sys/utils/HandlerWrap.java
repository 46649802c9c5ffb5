/*
 * Wraps an Android Handler and routes each incoming message by its what code to a registered
 * HandlerUnit. AddUnit hands out consecutive codes starting from 111 and stores the unit under its
 * code; handleMessage then looks that code up and calls the unit's OnResult. Main and UI lazily
 * create shared instances bound to the looper of whichever thread first calls them, while
 * ThreadHandler starts its own HandlerThread. The recorded thread id lets callers test whether
 * they already run on the handler's thread.
 */
package com.android.hubo.sys.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.hubo.tools.LogBase;

import java.util.HashMap;

public class HandlerWrap {
	public static HandlerWrap mainThread;
	public static HandlerWrap uiThread;
	final static String TAG = "hubo_HandlerWrap";

	int mThreadTid;
	private HashMap<Integer, HandlerUnit> mUnits = new HashMap<Integer, HandlerUnit>();
	private int mCodePool = 111;
	private Handler mHandler;

	public static HandlerWrap Main() {
		if (mainThread == null) {
			mainThread = new HandlerWrap();
		}
		return mainThread;
	}

	public static HandlerWrap UI() {
		if (uiThread == null) {
			uiThread = new HandlerWrap();
		}
		return uiThread;
	}

	/**
	 * Each call registers a fresh unit. With repeat set, the unit re-posts its own code after
	 * every run, so the interval counts from the end of one run to the start of the next.
	 */
	public void AddTimer(final Runnable cmd, final long interval,
			final boolean repeat) {
		new HandlerUnit(this) {
			@Override
			public void OnResult(Message msg) {
				cmd.run();
				if (repeat) {
					SendDelayed(interval);
				}
			}
		}.SendDelayed(interval);
	}

	public boolean RunCmd(Runnable cmd) {
		return GetHandler().post(cmd);
	}

	public boolean RunCmdDelayed(Runnable cmd, long delay) {
		return GetHandler().postDelayed(cmd, delay);
	}

	public Handler GetHandler() {
		return mHandler;
	}

	protected void MyHandleMessage(Message msg) {
		HandlerUnit handler = GetHandlerUnit(msg.what);
		if (handler == null) {
			LogBase.DoLogE(
					HandlerWrap.class,
					"Failed to find handler = " + msg.what);
		} else {
			handler.OnResult(msg);
		}
	}

	public HandlerWrap() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MyHandleMessage(msg);
			}
		};
		
		mThreadTid = android.os.Process.myTid();
	}
	
	/**
	 * Leaves mThreadTid unset; ThreadHandler fills it in from its own thread.
	 */
	private HandlerWrap(Looper looper) {
		mHandler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				MyHandleMessage(msg);
			}
		};
	}

	public void Quit() {
		GetHandler().getLooper().quit();
	}
	
	public boolean IsCurrentRunning(){
		return mThreadTid == android.os.Process.myTid();
	}	

	public void AddUnit(HandlerUnit unit) {
		unit.Bind(this, mCodePool);
		mUnits.put(mCodePool, unit);
		mCodePool++;
	}

	protected HandlerUnit GetHandlerUnit(int code) {
		return mUnits.get(code);
	}
	
	public static class ThreadHandler extends HandlerWrap{
		HandlerThread mThread;
		public static ThreadHandler Create(String name, int pro){
			HandlerThread thread = new HandlerThread(name, pro);
			thread.start();
			
			return new ThreadHandler(thread);
		}
		
		private ThreadHandler(HandlerThread thread){
			super(thread.getLooper());
			mThread = thread;
			mThreadTid = thread.getThreadId();
		}
	}
}
