/*
 * HTTP response handler that refills DeviceAdditionFragment's type spinner. A JSON reply's
 * response.devicetypes array becomes NamedValue entries of translated name and id, plus ALL_TYPES;
 * these are sorted with the fragment's DeviceComparator and the spinner is reselected to the
 * fragment's current type. A plain-string success or any failure leaves ALL_TYPES as the only
 * entry and sets it as the type, and failures also log status and body.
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

class DeviceTypeFilterCallback extends com.loopj.android.http.JsonHttpResponseHandler
{
    final DeviceAdditionFragment fragment;

    DeviceTypeFilterCallback(DeviceAdditionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        List<NamedValue> temp = new ArrayList<>();
        temp.add(DeviceCatalog.ALL_TYPES);

        // The body must contain response.devicetypes; the opt calls return null when either is
        // absent.
        JSONObject responseBody = response.optJSONObject("response");
        JSONArray types = responseBody.optJSONArray("devicetypes");

        for(int index = 0; index < types.length(); index++)
        {
            JSONObject next = types.optJSONObject(index);
            String typeName = next.optString("name");
            // Type names pass through the fragment's translateManufacturerName before being shown.
            String translatedName = fragment.translateManufacturerName(typeName);
            int typeId = next.optInt("id");

            NamedValue nextType = new NamedValue(translatedName, typeId);

            temp.add(nextType);
        }

        fragment.typeAdapter.clear();
        fragment.typeAdapter.addAll(temp);
        fragment.typeAdapter.sort(fragment.new DeviceComparator());

        fragment.typeSpinner.setSelection(fragment.typeAdapter.getPosition(fragment.getType()));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response)
    {
        fragment.typeAdapter.clear();
        fragment.typeAdapter.add(DeviceCatalog.ALL_TYPES);

        // Unlike the JSON path, this also changes the fragment's type, not only the spinner
        // contents.
        fragment.setType(DeviceCatalog.ALL_TYPES);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
    {
        fragment.typeAdapter.clear();
        fragment.typeAdapter.add(DeviceCatalog.ALL_TYPES);

        fragment.setType(DeviceCatalog.ALL_TYPES);

        DiplomatLog.logWarning("Diplo/ADF/FT", "Error filtering types based on manufacturer: " + statusCode + " : " + response);
    }
}
