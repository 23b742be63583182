/*
 * Receives the result of the SSID list request started by WifiSelectionView and fills that view's
 * network list. onStop expects a success Boolean, an Integer status and a JSONArray of networks as
 * its first three arguments. On success with status 0, each array entry becomes a NetworkEntry, a
 * Hidden Network entry is added after them, and the adapter is told to redraw. Any other outcome
 * hides the progress dialog and shows a retry toast. onUpdate is treated as cancellation and only
 * hides the dialog.
 */
package com.obberex.diplomat.views;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;
import org.json.JSONObject;

class NetworkListCallback implements MultiListener {
    final WifiSelectionView view;

    NetworkListCallback(WifiSelectionView view2) {
        view = view2;
    }
    
    @Override
    public void onStart(Object... arguments) {
    }
    
    @Override
    public void onStop(Object... arguments) {
    	if (((Boolean)arguments[0]) && ((Integer)arguments[1] == 0)) {
            DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
            
            JSONArray ssidlist = (JSONArray)arguments[2];
    		if (ssidlist != null) {
    			DiplomatLog.logDebug("Diplo/WSV/UNL", "got: " + ssidlist.toString());
    			for (int i = 0; i < ssidlist.length(); ++i) {
    				JSONObject jssid = ssidlist.optJSONObject(i);
    				// secure is true only when the entry's secure field equals 1; a missing field
    				// gives an empty ssid or a strength of 0.
    				WifiSelectionView.NetworkEntry ne = view.new NetworkEntry(jssid.optString("ssid"), jssid.optInt("strength"), jssid.optInt("secure") == 1);
    				view.networks.add(ne);
    			}
    			
    			// This entry must stay last, because the selection listener and the view's getters
    			// treat the final position as the hidden network.
    			view.networks.add(view.new NetworkEntry("Hidden Network", null, true));
    			
                view.networkAdapter.notifyDataSetChanged();
    		}
    	}
    	else {
            DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
            Toast.makeText(view.getContext(), "Sorry we couldn't get a list of networks. Wait a minute and try again.", Toast.LENGTH_LONG).show();
    	}
    }
    
    @Override
    public void onUpdate(Object... arguments) {
        DiplomatLog.logDebug("Diplo/WSV/OC", "get SSID list cancelled");
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }
}
