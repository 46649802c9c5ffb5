/*
 * Runs work on a separate thread and reports back through a handler on the main thread. With a
 * ThreadImpl, the thread times TheadRun, then calls Send so that OnResult calls OnThreadOver; a
 * plain Runnable gets neither timing nor callback.
 */
package com.android.hubo.sys.utils;

import android.os.Message;

import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.tools.LogBase;

public class ThreadUnit extends HandlerUnit {
	public static interface ThreadImpl {
		void TheadRun();
		void OnThreadOver();
	}
	Thread mThread;
	ThreadImpl mImpl;
	public ThreadUnit(ThreadImpl impl) {
		super(HandlerWrap.Main());
		mImpl = impl;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				RunTimeCount counter = new RunTimeCount("Thread");
				mImpl.TheadRun();
				counter.Over();
				Send();
			}
		});
	}
	public ThreadUnit(Runnable cmd) {
		super(HandlerWrap.Main());
		mThread = new Thread(cmd);
	}
	public static class RunTimeCount {
		long mStartTime;
		long mEndTime;
		String mThreadName;
		public RunTimeCount(String cmd) {
			mStartTime = ToolKit.GetTimeNow();
			mEndTime = mStartTime;
			mThreadName = cmd;
			LogBase.DoLogI(ThreadUnit.class, String.format(
					"%s start at %s", mThreadName, ToolKit.Ms2Str(mStartTime)));
		}
		/**
		 * Elapsed time is logged as whole seconds by integer division, so 2500 between start and
		 * end logs 2.
		 */
		public void Over() {
			mEndTime = ToolKit.GetTimeNow();
			LogBase.DoLogI(ThreadUnit.class, String.format(
					"%s end at %s use %d seconds", mThreadName, 
					ToolKit.Ms2Str(mEndTime), 
					(mEndTime - mStartTime) / 1000));
		}
	}
	public void Start() {
		Start(Thread.MIN_PRIORITY);
	}
	/**
	 * Thread.start may be called only once, so a second Start throws IllegalThreadStateException.
	 */
	public void Start(int priority) {
		mThread.setPriority(priority);
		mThread.start();
	}
	@Override
	public void OnResult(Message msg) {
		if (mImpl != null) {
			mImpl.OnThreadOver();
		}
	}
}
