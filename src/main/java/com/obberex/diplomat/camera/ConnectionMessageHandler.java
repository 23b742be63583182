/*
 * Reacts to connection messages for the controller by logging them and removing any queued
 * MSG_CANCEL_TIMEOUT from the controller's handler.
 */
package com.obberex.diplomat.camera;

import android.os.Handler;
import android.os.Message;

import com.obberex.diplomat.security.DiplomatLog;

class ConnectionMessageHandler extends Handler {
	final DLinkCamera controller;
	ConnectionMessageHandler(DLinkCamera controller) {
		this.controller = controller;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Not-ready only cancels the timeout; unlike the error and closed cases, it leaves the
		// connected flag as it is.
		case DLinkCamera.MSG_TUNNEL_NOT_READY:
			DiplomatLog.logDebug("Diplo/DT", "Start to connect to camera");
			controller.getHandler().removeMessages(BaseCameraConnection.MSG_CANCEL_TIMEOUT);
			break;
		case DLinkCamera.MSG_TUNNEL_ERROR:
			DiplomatLog.logDebug("Diplo/DT", "Fail to connect to camera");
			controller.getHandler().removeMessages(BaseCameraConnection.MSG_CANCEL_TIMEOUT);
			controller.setConnected(false);
			break;
		case BaseCameraConnection.MSG_CLOSED:
			DiplomatLog.logDebug("Diplo/DT", "The connection has been closed");
			controller.getHandler().removeMessages(BaseCameraConnection.MSG_CANCEL_TIMEOUT);
			controller.setConnected(false);
			break;
		// Any other message code is ignored.
		default:
			break;
		}
	}
}
