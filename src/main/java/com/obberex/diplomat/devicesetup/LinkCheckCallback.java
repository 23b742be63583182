/*
 * Handles the account-link check for the manual-setup fragment: it sets the fragment's
 * singleAccountOnly flag from the result, then has it refresh its buttons. The typed callback's
 * key slot carries an error pair and its value slot a JSON object.
 */
package com.obberex.diplomat.devicesetup;

import android.util.Pair;

import com.obberex.diplomat.callbacks2.TypedCallback;

import org.json.JSONException;
import org.json.JSONObject;

class LinkCheckCallback implements TypedCallback
{
    final SetupDeviceManualFragment fragment;

    LinkCheckCallback(SetupDeviceManualFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onKeyReceived(Object error)
    {
        handleLinkError((Pair<Integer, String>)error);
    }
    @Override
    public void onValueReceived(Object value)
    {
        handleLinkInfo((JSONObject)value);
    }

    public void handleLinkInfo(JSONObject object)
    {
        try
        {
            // getBoolean throws when the field is missing or not a boolean, and that case counts
            // as single-account.
            boolean linksEnabled = object.getBoolean("allowsMultipleAccountLinks");

            fragment.singleAccountOnly = !linksEnabled;
        }
        catch(JSONException je)
        {
            fragment.singleAccountOnly = true;
        }

        fragment.updateButtons();
    }
    public void handleLinkError(Pair<Integer, String> error)
    {
        // With the flag false, updateButtons enables authorize and disables add-device.
        fragment.singleAccountOnly = false;
        fragment.updateButtons();
    }
}
