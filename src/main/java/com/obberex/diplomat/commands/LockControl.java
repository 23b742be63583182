/*
 * Locks, unlocks and queries a door lock, with isConnected() choosing the request. On the
 * connected path, lock and unlock send a lock or unlock request keyed by zwaveID through
 * sendLockRequest. That method shows a busy spinner and wraps the listener in RefreshCallback,
 * which hides the progress dialog afterwards. Otherwise a set-state request carries lockState.
 * stopLock sends a lock list request whose result LockStatusCallback logs and passes on.
 * requestInitialState applies the model's stored state again.
 */
package com.obberex.diplomat.commands;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.LockCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

/**
 * Basic control of a door lock.
 */
public class LockControl extends BaseDevice implements LockCallbacks {

	/** Timeout passed to the lock requests */
	private final int timeout = 45;


	/**
	 * Base constructor, refer to superclass constructor
	 * @param source
	 */
	public LockControl(ObberexJsonObject source, ConnectionScope scope) {
		super(source, scope);
	}

	@Override
	public void lock(MultiListener listener) {
		if (isConnected()) {
			Message2 msg = RequestFactory.createDoorLockLockRequest();
			// The body carries the model's zwaveID, not the device id used on the set-state path.
			msg.putBodyValue("value", model.get("zwaveID"));

			sendLockRequest(msg, listener);
		} else {
			try {
				// On this path a new document holding only lockState is sent, without the timeout
				// argument.
				DeviceStateDocument doc = new DeviceStateDocument();
				doc.setStateValue("locked", "lockState");

				Message2 msg = RequestFactory.createDeviceSetStateRequest(getDeviceId(), doc);
				new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
			} catch (JSONException e) {
				DiplomatLog.logVerbose("Diplo/LC/SPL", "Error creating json to set lock to : Locked state");
				Toast.makeText(DiplomatApplication.getInstance(), R.string.unable_to_lock,
						Toast.LENGTH_LONG).show();
				postCallback(listener, false);
			}
		}
	}

	@Override
	public void unlock(MultiListener listener) {
		if (isConnected()) {
			Message2 msg = RequestFactory.createDoorLockUnlockRequest();
			msg.putBodyValue("value", model.get("zwaveID"));

			sendLockRequest(msg, listener);
		} else {
			try {
				DeviceStateDocument doc = new DeviceStateDocument();
				doc.setStateValue("unlocked", "lockState");

				Message2 msg = RequestFactory.createDeviceSetStateRequest(getDeviceId(), doc);
				new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener).execute();
			} catch (JSONException e) {
				DiplomatLog.logVerbose("Diplo/LC/SPL", "Error creating json to set lock to : Unlock state");
				Toast.makeText(DiplomatApplication.getInstance(), R.string.unable_to_unlock,
						Toast.LENGTH_LONG).show();
				postCallback(listener, false);
			}
		}
	}

	@Override
	public void stopLock(MultiListener listener) {
		Message2 msg = RequestFactory.createDoorLockListRequest();
		// The 45 timeout is passed here too, and LockStatusCallback logs the outcome before
		// passing it to the listener.
		new ConnectWaitTask(DiplomatApplication.getInstance(), msg, new LockStatusCallback(this, listener), timeout).execute();
	}

	/**
	 * Sends a request to one of the lock states (lock, unlock)
	 * @param msg: The request to send
	 * @param listener: The listener to notify
	 */
	private void sendLockRequest(Message2 msg, MultiListener listener) {
		// If the session already has an active entry for this destination, the call returns: no
		// spinner is shown, no request is sent and the listener gets no callback.
		if (DiplomatApplication.getInstance().getSession().isEntryActive(msg.getDestination())) {
			return;
		}
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		new ConnectWaitTask(DiplomatApplication.getInstance(), msg, new RefreshCallback(this, listener), timeout).execute();
	}

	@Override
	public void requestInitialState() {
		// When not connected, a Device model's stored state document is sent back as it is. Other
		// model types send nothing.
		if (!isConnected()) {
			if (model instanceof Device) {
				Device deviceModel = (Device) model;
				DeviceStateDocument local_copy = deviceModel.getDeviceStateDoc();

				Message2 msg = RequestFactory.createDeviceSetStateRequest(deviceModel.getInteger("id"), local_copy);
				new ConnectWaitTask(DiplomatApplication.getInstance(), msg, null).execute();
			}
			return;
		}
		// When connected, a stored value of 0 calls unlock and any other value calls lock, both
		// without a listener. For example, a value of 1 leads to lock(null).
		if (model.getInteger("value") == 0) {
			unlock(null);
		} else {
			lock(null);
		}
	}


}
