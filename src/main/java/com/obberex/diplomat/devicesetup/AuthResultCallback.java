/*
 * Handles the reply to the account-link request that DeviceSetupFragment.fetchInstructions starts.
 * A value reply resets the fragment's instruction adapter so that every step is shown. A key reply
 * carries an error code and message, which are only logged.
 */
package com.obberex.diplomat.devicesetup;

import android.util.Pair;

import org.json.JSONObject;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class AuthResultCallback implements TypedCallback {
    final DeviceSetupFragment fragment;

    AuthResultCallback(DeviceSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyReceived(Object input) {
        logError((Pair<Integer, String>) input);
    }

    @Override
    public void onValueReceived(Object input) {
        resetAdapter((JSONObject) input);
    }

    /**
     * Only the arrival of the reply matters here; the JSON body is never read.
     */
    public void resetAdapter(JSONObject input) {
        fragment.adapter.resetAuthorization();
    }

    public void logError(Pair<Integer, String> input) {
        // Formats as "code -- message": a pair (7, "timeout") is logged as "7 -- timeout".
        DiplomatLog.logDebug("Diplo/SDF/RA", String.format("%d -- %s", input.first, input.second));
    }
}
