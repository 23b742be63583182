/*
 * Listens to the network-configuration request: it shows a busy spinner on start and hides the
 * progress dialog on update and stop. On stop it expects a success flag, a status code and a JSON
 * array of interfaces. It reports success only when the array holds an active entry of type 0, and
 * it copies the "iface" of type-1 entries onto the current controller as "wiface".
 */
package com.obberex.diplomat.security;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.callbacks2.MultiListener;

import org.json.JSONArray;
import org.json.JSONObject;

class InterfaceListCallback implements MultiListener {

	final HubInfoLoader owner;
	final DualListener callback;

	InterfaceListCallback(HubInfoLoader owner, DualListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onStart(Object... parameters) {
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
	}

	@Override
	public void onStop(Object... parameters) {
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();

		// Failure means a false flag or a non-zero status. For example (true, 0, array) proceeds,
		// while (true, 404, …) reports secondary.
		if(!(Boolean) parameters[0] || (Integer) parameters[1] != 0) {
			callback.onSecondary();
			return;
		}

		JSONArray bodyA = (JSONArray) parameters[2];
		if(null != bodyA) {
			DiplomatLog.logDebug("Diplo/ECSF/R:OHSDTWC", "got body array: "+bodyA.toString());
			Boolean hasWan = false;
		    JSONObject entry;
		    // Entries that aren't JSON objects are skipped. When several type-1 entries exist, the
		    // last one's iface is kept.
		    for(int i=0; i<bodyA.length(); ++i) {
		    	entry =  bodyA.optJSONObject(i);
		    	if(null == entry) continue;
		    	if(entry.optInt("type")==0) {
		    		if(entry.optBoolean("active")) hasWan = true;
		    		continue;
		    	}
		    	if(entry.optInt("type")==1) {
		    		String iface = entry.optString("iface");
		    		owner.app.getSession().getCurrentController().put("wiface", iface);
		    	}
		    }
			if(hasWan)
				callback.onPrimary();
			else
				callback.onSecondary();
		} else {
			callback.onSecondary();
		}
	}

	@Override
	public void onUpdate(Object... parameters) {
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
	}
}
