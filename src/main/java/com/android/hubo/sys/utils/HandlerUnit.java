/*
 * Represents one message code on a HandlerWrap. Constructing it with an owner registers it, which
 * binds a unique code. Send and SendDelayed then post an empty message with that code, so the
 * owner's handler calls OnResult back. With no owner bound, sending does nothing.
 */
package com.android.hubo.sys.utils;

import android.os.Message;

public abstract class HandlerUnit {
	final static String TAG = "hubo_HandlerUnit";
	protected HandlerWrap mOwner;
	protected int mCode;

	abstract public void OnResult(Message msg);

	public HandlerUnit() {
		Init();
	}

	public HandlerUnit(HandlerWrap owner) {
		Init();

		owner.AddUnit(this);
	}

	public void Bind(HandlerWrap owner, int code) {
		mOwner = owner;
		mCode = code;
	}	
	
	public int GetProcCode(){
		return mCode;
	}

	public void Send() {
		if (mOwner != null) {
			mOwner.GetHandler().sendMessage(GetMessage());
		}
	}

	public void SendDelayed(long timeMs) {
		if (mOwner != null) {
			mOwner.GetHandler().sendMessageDelayed(GetMessage(), timeMs);
		}
	}

	/**
	 * Drops pending, undelivered messages with this code, which also stops a repeating timer.
	 */
	public void Deactive() {
		mOwner.GetHandler().removeMessages(mCode);
	}

	Message GetMessage() {
		return mOwner == null ? null : Message.obtain(mOwner.GetHandler(),mCode);
	}

	protected void Init() {
	}

}
