/*
 * Listens to the post-reconnect system-information request and only hides the busy spinner when it
 * stops, whatever the result. Start and update are ignored.
 */
package com.obberex.diplomat.security;

import com.obberex.diplomat.callbacks2.MultiListener;

class ReconnectActionCallback implements MultiListener {

	final HubReconnectCallback parent;

	ReconnectActionCallback(HubReconnectCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onStart(Object... parameters) {
	}

	@Override
	public void onStop(Object... parameters) {
		parent.loader.app.getUiFlowController().hideBusySpinner();
	}

	@Override
	public void onUpdate(Object... parameters) {
	}

}
