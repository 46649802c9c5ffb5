/*
 * Delivers in-process broadcasts, named by action strings, to registered receiver wrappers, and
 * keeps all list changes and deliveries on the thread of HandlerWrap.Main. Each public entry point
 * runs directly when already on that thread and otherwise posts a one-off HandlerUnit to it.
 * Sticky broadcasts are kept, one per action, and replayed to each receiver when it registers.
 * While a broadcast is being delivered, registration and unregistration are deferred through a
 * message, so the receiver list does not change under the delivery loop.
 */
package com.android.hubo.sys.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.android.hubo.tools.LogBase;

import java.util.ArrayList;

public class InnerBroadcastMgr {
	/**
	 * Both lists are created on first use by their getters, so go through the getters rather than
	 * the fields.
	 */
	ArrayList<StickyBroadcastInfo> mStickyBroadcastInfos;
	ArrayList<BroadcastReceiverWrapper> mReceivers;
	/**
	 * Set only while SendBroadcastDirectly runs; RegReceiver and UnregReceiver check it to defer
	 * list changes.
	 */
	boolean mIsSendingBroadcast;
	public static class StickyBroadcastInfo {
		String mAction;
		Bundle mInfo;

		public StickyBroadcastInfo(String action, Bundle info) {
			mAction = action;
			mInfo = info;
		}
	}

	ArrayList<BroadcastReceiverWrapper> GetReceivers() {
		if (mReceivers == null) {
			mReceivers = new ArrayList<BroadcastReceiverWrapper>();
		}
		return mReceivers;
	}

	ArrayList<StickyBroadcastInfo> GetStickyBroadcastInfos() {
		if (mStickyBroadcastInfos == null) {
			mStickyBroadcastInfos = new ArrayList<StickyBroadcastInfo>();
		}

		return mStickyBroadcastInfos;
	}

	StickyBroadcastInfo FindStickyBroadcast(String action) {
		StickyBroadcastInfo unit;
		for (int i = 0; i < GetStickyBroadcastInfos().size(); i++) {
			unit = GetStickyBroadcastInfos().get(i);
			if (unit.mAction.equals(action)) {
				return unit;
			}
		}

		return null;
	}

	/**
	 * Removing any older entry first keeps at most one sticky entry per action, so a later
	 * receiver sees only the latest bundle.
	 */
	void RecordStickyBroadcastInfo(String action, Bundle info) {
		DoCancelEvent(action);
		GetStickyBroadcastInfos().add(new StickyBroadcastInfo(action, info));
	}

	void DoCancelEvent(String action) {
		StickyBroadcastInfo old = FindStickyBroadcast(action);
		if (old != null) {
			GetStickyBroadcastInfos().remove(old);
		}
	}

	public void CancelEvent(final String action) {
		if (HandlerWrap.Main().IsCurrentRunning()) {
			DoCancelEvent(action);
		} else {
			new HandlerUnit(HandlerWrap.Main()) {
				@Override
				public void OnResult(Message msg) {
					DoCancelEvent(action);
				}
			}.Send();
		}
	}

	public void SendBroadcast(final String action, final Bundle info) {
		SendBroadcast(action, info, false);
	}

	public void SendBroadcast(final String action, final Bundle info,
			final boolean isSticky) {
		if (HandlerWrap.Main().IsCurrentRunning()) {
			SendBroadcastDirectly(action, info, isSticky);
		} else {
			new HandlerUnit(HandlerWrap.Main()) {
				@Override
				public void OnResult(Message msg) {
					SendBroadcastDirectly(action, info, isSticky);
				}
			}.Send();
		}
	}

	private void SendBroadcastDirectly(String action, Bundle info,
			boolean isSticky) {
		mIsSendingBroadcast = true;
		try {
			if(isSticky){
				RecordStickyBroadcastInfo(action, info);
			}
			BroadcastReceiverWrapper receiver;
			// The receiver count is read once, so the loop covers only receivers registered before
			// this delivery began.
			int avalibleReceivers = GetReceivers().size();
			for(int i = 0; i < avalibleReceivers; i++){
				receiver = GetReceivers().get(i);
				if (receiver.ShouldReceive(action)) {
					SendToReceiver(action, info, receiver);
				}
			}		
		} catch (Exception e) {
			LogBase.DoLogE(InnerBroadcastMgr.class, "sendbroadcast exception = "
					+ e);
			e.printStackTrace();
		}finally {
			LogBase.DoLogW(InnerBroadcastMgr.class, "finish SendBroadcast action = " + action );
			mIsSendingBroadcast = false;
		}
	}

	void SendToReceiver(String action, Bundle info,
			BroadcastReceiverWrapper receiver) {
		Intent intent = new Intent(action);
		if (info != null) {
			intent.putExtras(info);
		}

		// Each receiver gets its own new intent with the action and the bundle's extras, plus a
		// null context.
		receiver.onReceive(null, intent);
	}

	void CheckStickyAction(BroadcastReceiverWrapper receiver) {
		StickyBroadcastInfo unit;
		for (int i = 0; i < GetStickyBroadcastInfos().size(); i++) {
			unit = GetStickyBroadcastInfos().get(i);
			if (receiver.ShouldReceive(unit.mAction)) {
				LogBase.DoLogI(InnerBroadcastMgr.class,
						"apply sticky action = " + unit.mAction);
				SendToReceiver(unit.mAction, unit.mInfo, receiver);
			}
		}
	}

	void DoRegReceiver(BroadcastReceiverWrapper receiver) {
		// Sticky replay happens before the add, so the new receiver gets each matching stored
		// action exactly once.
		CheckStickyAction(receiver);
		GetReceivers().add(receiver);
	}

	void DoUnregReceiver(BroadcastReceiverWrapper receiver) {
		GetReceivers().remove(receiver);
	}

	public void RegReceiver(final BroadcastReceiverWrapper receiver) {
		if (mIsSendingBroadcast || !HandlerWrap.Main().IsCurrentRunning()) {
			new HandlerUnit(HandlerWrap.Main()) {
				@Override
				public void OnResult(Message msg) {
					DoRegReceiver(receiver);
				}
			}.Send();
		} else {
			DoRegReceiver(receiver);
		}
	}

	public void UnregReceiver(final BroadcastReceiverWrapper receiver) {
		if (mIsSendingBroadcast || !HandlerWrap.Main().IsCurrentRunning()) {
			new HandlerUnit(HandlerWrap.Main()) {
				@Override
				public void OnResult(Message msg) {
					DoUnregReceiver(receiver);
				}
			}.Send();
		} else {
			DoUnregReceiver(receiver);
		}
	}

	static InnerBroadcastMgr mInstance;

	/**
	 * Returns whichever instance was constructed last, or null if none has been.
	 */
	static InnerBroadcastMgr Instance() {
		return mInstance;
	}

	public InnerBroadcastMgr() {
		mInstance = this;
	}
}
