/*
 * Call state listener that ignores every state change and error.
 */
package com.dalreza.client.im.listener;

import com.easemob.chat.EMCallStateChangeListener;

public class BaseCallStateChangeListener implements EMCallStateChangeListener {

	/**
	 * Empty body, so subclasses override only the cases they handle.
	 */
	@Override
	public void onCallStateChanged(CallState callState, CallError error) {
		
	}
}
