/*
 * HTTP response handler that refills DeviceAdditionFragment's manufacturer spinner. Each entry of
 * response.manufacturers becomes a NamedValue of its untranslated name and id, ALL_MANUFACTURERS
 * is added, the list is sorted with the fragment's DeviceComparator, and the spinner is reselected
 * to the current manufacturer. A plain-string success or a failure leaves ALL_MANUFACTURERS as the
 * only entry and makes it the fragment's manufacturer, and failures also log status and body.
 */
package com.obberex.diplomat.devicesetup;

import com.obberex.diplomat.api.DeviceCatalog;
import com.obberex.diplomat.models.NamedValue;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class ManufacturerFilterCallback extends com.loopj.android.http.JsonHttpResponseHandler
{
    final DeviceAdditionFragment fragment;

    ManufacturerFilterCallback(DeviceAdditionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int status, Header[] headers, JSONObject response)
    {
        // The all-manufacturers entry is added before sorting, so its final position follows
        // DeviceComparator like any other entry.
        List<NamedValue> temp = new ArrayList<>();
        temp.add(DeviceCatalog.ALL_MANUFACTURERS);

        JSONObject responseBody = response.optJSONObject("response");
        // The body must contain response.manufacturers; the opt calls return null when either is
        // absent.
        JSONArray manufacturers = responseBody.optJSONArray("manufacturers");

        for (int index = 0; index < manufacturers.length(); index++)
        {
            JSONObject next = manufacturers.optJSONObject(index);
            // optInt gives 0 for a missing id, so such entries all carry value 0.
            NamedValue nextManufacturer = new NamedValue(next.optString("name"), next.optInt("id"));

            temp.add(nextManufacturer);
        }

        // Cleared before refilling, so entries from an earlier response don't remain.
        fragment.manufacturerAdapter.clear();
        fragment.manufacturerAdapter.addAll(temp);
        fragment.manufacturerAdapter.sort(fragment.new DeviceComparator());

        // The position is found by equality with the current manufacturer, so a choice that is
        // still listed stays selected.
        fragment.manufacturerSpinner.setSelection(fragment.manufacturerAdapter.getPosition(fragment.getManufacturer()));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response)
    {
        fragment.manufacturerAdapter.clear();
        fragment.manufacturerAdapter.add(DeviceCatalog.ALL_MANUFACTURERS);

        // Unlike the JSON path, this also resets the fragment's chosen manufacturer.
        fragment.setManufacturer(DeviceCatalog.ALL_MANUFACTURERS);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
    {
        fragment.manufacturerAdapter.clear();
        fragment.manufacturerAdapter.add(DeviceCatalog.ALL_MANUFACTURERS);

        fragment.setManufacturer(DeviceCatalog.ALL_MANUFACTURERS);

        DiplomatLog.logWarning("Diplo/ADF/FM", "Error filtering manufacturers based on types: " + statusCode + " : " + response);
    }
}
