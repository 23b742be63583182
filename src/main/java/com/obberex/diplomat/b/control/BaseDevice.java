/*
 * Holds one device's state as a local document, lets subclasses edit it, and sends it to the
 * device as a set-state request run by ConnectWaitTask. The constructor reads the
 * requiresCompleteStateUpdates descriptor. For a Device model it then builds the local document
 * and lets subclasses fill in defaults. In LOCAL scope the document is the model's own state
 * object; in other scopes it is a copy, so edits reach the shared state only through a sent
 * update. sendUpdate sets busy, DeviceStateCallback clears it when the request stops, and
 * resetLocalDocument does nothing while busy, so the document being sent is not replaced.
 */
package com.obberex.diplomat.b.control;

import android.os.Handler;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.ExpandListener;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDevice {
	
	protected boolean pending = false;
	protected ObberexJsonObject model;
	protected Device extendedModel;
	/**
	 * When true, sendUpdate sends nothing: it marks the device busy and reports onStop straight
	 * away.
	 */
	protected boolean requiresCompleteStateUpdates = false;
	protected ConnectionScope mode;
	protected DeviceDocument localDocument = null;
	/**
	 * Set by sendUpdate and cleared by DeviceStateCallback.onStop; it blocks resetLocalDocument
	 * and is also what isPending returns.
	 */
	protected boolean busy = false;
	protected ExpandListener listener = null;
	
	public BaseDevice(ObberexJsonObject model, ConnectionScope mode) {
		super();
		this.mode = mode;
		if (model instanceof Device) {
			DeviceDocument dd = ((Device)model).getDeviceStateInfo();
			if (dd != null && dd.getDeviceDescriptorValue("requiresCompleteStateUpdates") != null) {
				// The descriptor value is cast to Boolean, so a non-Boolean value stored under
				// this key throws ClassCastException here.
				Boolean tempVal = (Boolean) dd.getDeviceDescriptorValue("requiresCompleteStateUpdates");
				requiresCompleteStateUpdates = tempVal == null ? !requiresCompleteStateUpdates : tempVal;
			}
		}
		this.model = model;
		// mode and model are assigned first because loadLocalDocument and fillDefaults read them;
		// for a model that is not a Device, localDocument stays null, and any method that reads it
		// needs a Device model.
		if (model instanceof Device) {
			extendedModel = (Device) model;
			loadLocalDocument();
		} 	
	}
	
	
	/**
	 * Rebuilds localDocument from the model's current state and then runs fillDefaults; it is
	 * called from the constructor and from resetLocalDocument.
	 */
	private void loadLocalDocument() {
		if (mode == ConnectionScope.LOCAL) {
			localDocument = extendedModel.getDeviceStateInfo();
		} else {
			// work on a deep copy so the shared device state stays untouched
			localDocument = new DeviceDocument();
			try {
				// Turning the state into text and parsing it back gives a copy that shares no
				// objects with the model; on JSONException the error is only logged and
				// fillDefaults still runs on the new document.
				JSONObject copyDoc = new JSONObject(extendedModel.getDeviceStateInfo().toString());
				localDocument.loadFromDocument(copyDoc, extendedModel.getDeviceType().getDescriptorKey());
			} catch (JSONException e) {
				DiplomatLog.logDebug(
						"Diplo/DC/resetLocalDevicDoc",
						"Failure making deep copy of: " + e.toString());
			}
		}
		
		// This runs inside the BaseDevice constructor, so an override runs before the subclass's
		// own field initializers and constructor body.
		fillDefaults();
	}
	
	/**
	 * Hook for subclasses to put missing values into localDocument; empty by default.
	 */
	protected void fillDefaults() {
		
	}
	
	
	public abstract void requestInitialState();
	
	public Integer getDeviceId() {
		Integer deviceId = null;
		if (model != null) {
			deviceId = model.getId();
		}
		return deviceId;
	}

	public boolean isConnected() {
		boolean stateResults = false;
		if (model != null) {
			stateResults = model.isDeviceStateMissing();
		}
		return stateResults;
	}

	/**
	 * Posts onStop(params) to the main looper through NotifyRunnable, so the listener runs on the
	 * UI thread; a null callback posts nothing.
	 */
	protected void postCallback(MultiListener callback, Object... params) {
        if (callback != null) {
            new Handler(DiplomatApplication.getInstance().getApplicationContext().getMainLooper()).post(new NotifyRunnable(this, callback, params));
        }
    }

	protected Device getExtendedModel() {
		Device result = null;
		if (model instanceof Device) {
			result = (Device) model;
		}
		return result;
	}
	
	public boolean isBusy() {
		return busy;
	}
	
	/**
	 * Either branch leaves busy true; only the sending branch has a DeviceStateCallback that
	 * clears it again.
	 */
	public void sendUpdate(MultiListener callback) {
		if (!requiresCompleteStateUpdates) {
			setBusy(true);
			sendStateUpdate(true, callback);
		} else {
			setBusy(true);
			if (callback != null) callback.onStop();
		}
	}
	
	public void setBusy(boolean busy) {
		this.busy = busy;
		if (listener != null) listener.onExpandedChanged(busy);
	}


	public boolean isPending() {
		return busy;
	}
	
	
	/**
	 * Sends the whole state object as {"state": <state object>} and shows the busy spinner;
	 * DeviceStateCallback later clears busy and hides the dialog, and 30 is passed through to
	 * ConnectWaitTask.
	 */
	public void sendStateUpdate(boolean showProgress, MultiListener callback) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("state", getLocalDocument().getStateObject());
			Message2 refreshRequest = RequestFactory.createDeviceSetStateRequest(getDeviceId(), jo);
			DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
			ConnectWaitTask refreshTask = new ConnectWaitTask(DiplomatApplication.getInstance(), refreshRequest, new DeviceStateCallback(this, callback), 30);
			refreshTask.execute();
		} catch (JSONException e) {
			e.printStackTrace();
			DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
			callback.onUpdate();
		}
	}
	
	/**
	 * Skipped while busy; also skipped when the model is not a Device, because there is no state
	 * to reload.
	 */
	public void resetLocalDocument() {
		if (!busy) {
			if (extendedModel != null) {
				loadLocalDocument();
			}
		}
		
	}
	
	/**
	 * Asks the device to refresh by sending {"state": {<key>: {"body": {"command": "refresh"}}}};
	 * with a null key, or if building the JSON fails, only onUpdate is called and nothing is sent.
	 */
	public void refreshState(MultiListener callback) {
		if (getLocalDocument().getKey() != null) {
			try {
				JSONObject jo = new JSONObject()
						.put("state", new JSONObject()
								.put(getLocalDocument().getKey(), new JSONObject()
										.put("body", new JSONObject()
												.put("command", "refresh"))));
				Message2 refreshRequest = RequestFactory.createDeviceSetStateRequest(getDeviceId(), jo);
				ConnectWaitTask refreshTask = new ConnectWaitTask(DiplomatApplication.getInstance(), refreshRequest, callback, 30);
				refreshTask.execute();
			} catch (JSONException e) {
				if (callback != null) {
					callback.onUpdate();
				}
				e.printStackTrace();
			}
		} else {
			if (callback != null) {
				callback.onUpdate();
			}
		}
	}
	
	
	/**
	 * Same refresh request as refreshState, built from the given device's own state document; here
	 * only a null document, not a null key, leads to the onUpdate-only path.
	 */
	public static void refreshDevice(Device dev, MultiListener callback) {
		DeviceDocument doc = dev.getDeviceStateInfo();
		if (doc != null) {
			try {
				JSONObject jo = new JSONObject()
						.put("state", new JSONObject()
								.put(doc.getKey(), new JSONObject()
										.put("body", new JSONObject()
												.put("command", "refresh"))));
				Message2 refreshRequest = RequestFactory.createDeviceSetStateRequest(dev.getId(), jo);
				ConnectWaitTask refreshTask = new ConnectWaitTask(DiplomatApplication.getInstance(), refreshRequest, callback, 30);
				refreshTask.execute();
			} catch (JSONException e) {
				if (callback != null) {
					callback.onUpdate();
				}
				e.printStackTrace();
			}
		} else {
			if (callback != null) {
				callback.onUpdate();
			}
		}
	}
	
	public void setListener(ExpandListener listener) {
		this.listener = listener;
	}
	
	public void clearListener() {
		listener = null;
	}


	public DeviceDocument getLocalDocument() {
		return localDocument;
	}
	
	public ConnectionScope getMode() {
		return mode;
	}
}
