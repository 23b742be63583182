package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Hides the loading screen once the system information request has completed.
 */
class EthernetHubSyncCallback implements MultiListener {

	final EthernetConnectedCallback parentCallback;

	EthernetHubSyncCallback(EthernetConnectedCallback parentCallback) {

		this.parentCallback = parentCallback;
	}

	@Override
	public void onStart(Object... args) {
		// nothing to do
	}

	@Override
	public void onUpdate(Object... args) {
		// nothing to do
	}

	@Override
	public void onStop(Object... args) {

        // Only the stop event matters. Its arguments are ignored, so success and failure both just
        // hide the loading screen.
        parentCallback.connectFragment.getApp().getUiFlowController().hideProgressDialog();
	}
}
