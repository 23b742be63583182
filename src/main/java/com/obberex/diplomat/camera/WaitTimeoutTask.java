/*
 * Runs after a wait on the owner's camera: when succeeded is true it starts the tunnel, otherwise
 * it posts MSG_WAIT_TIMEOUT to the camera's handler.
 */
package com.obberex.diplomat.camera;

import com.obberex.diplomat.security.DiplomatLog;

class WaitTimeoutTask implements Runnable {
	final OpenWaitTask owner;
	final Boolean succeeded;
	
	WaitTimeoutTask(OpenWaitTask owner, Boolean success) {
		this.owner = owner;
		this.succeeded = success;
	}

	@Override
	public void run() {
		if (succeeded) {
			//just continue
			owner.camera.startTunnel();
		} else {
			DiplomatLog.logDebug("Diplo/DT", "wait for info timed out");
			owner.camera.getHandler().sendMessage(owner.camera.getHandler().obtainMessage(BaseCameraConnection.MSG_WAIT_TIMEOUT));
		}
	}

}
