/*
 * Groups action-to-Responsor pairs onto one BroadcastReceiverWrapper that dispatches received
 * intents. The static Add builds a single-action agent and registers it with InnerBroadcastMgr.
 * Its wrapper Responsor either calls the caller directly or posts the call to a given handler, and
 * it can unregister after the first delivery. It throws RuntimeException when no manager instance
 * exists.
 */
package com.android.hubo.sys.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class BroadcastAgent {
	/**
	 * One-use by default: the agent unregisters after the first matching broadcast.
	 */
	public static void Add(String action, final Responsor responsor,
			final HandlerWrap handler) {
		Add(action, responsor, handler, true);
	}

	public static interface BroadcastAgentCtrl {
		void Enable(BroadcastAgent agent);

		void Disable(BroadcastAgent agent);
	}

	public static void Add(String action, final Responsor responsor,
			final HandlerWrap handler, final boolean isOneUse) {
		if (InnerBroadcastMgr.Instance() == null) {
			throw new RuntimeException();
		}
		final BroadcastAgent agent = new BroadcastAgent();
		agent.AddActionResponsor(action, new Responsor() {

			@Override
			public void Response(final Context context, final Intent intent) {
				if (handler == null) {
					responsor.Response(context, intent);
				} else {

					new HandlerUnit(handler) {

						@Override
						public void OnResult(Message msg) {
							responsor.Response(context, intent);
						}

					}.Send();
				}

				// Unregistration happens right after posting, so with a handler the caller's
				// response may run after the agent is already stopped.
				if (isOneUse) {
					agent.GetBroadcast().Stop(InnerBroadcastMgr.Instance());
				}
			}

		});

		agent.GetBroadcast().Start(InnerBroadcastMgr.Instance());
	}

	public BroadcastAgent(String action, Responsor response) {
		this();
		AddActionResponsor(action, response);
	}

	public BroadcastAgent() {
	}

	/**
	 * Creating the handle unit adds it to this agent's wrapper through SetOwner; this must happen
	 * before the wrapper is started.
	 */
	public void AddActionResponsor(String action, Responsor proc) {
		new BroadcastReceiverHandleUnit(action, proc, mBroadcastReceiverWrapper);
	}

	/**
	 * Every action gets the same Responsor; a repeated action fails the wrapper's duplicate
	 * assert.
	 */
	public void AddActionResponsor(String[] action, Responsor proc) {
		for (int n = 0; n < action.length; ++n) {
			AddActionResponsor(action[n], proc);
		}
	}

	public BroadcastReceiverWrapper GetBroadcast() {
		return mBroadcastReceiverWrapper;
	}

	BroadcastReceiverWrapper mBroadcastReceiverWrapper = new BroadcastReceiverWrapper();
}
