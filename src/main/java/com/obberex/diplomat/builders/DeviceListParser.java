/*
 * Turns the JSON array that arrives as the third onStop argument into a list of DeviceType
 * objects, one per element, and hands the list to the wrapped TypedCallback; onUpdate instead
 * reports false through onKeyReceived.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.DeviceType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class DeviceListParser implements MultiListener {
	final TypedCallback callback;
	DeviceListParser(TypedCallback callback) { this.callback = callback; }
	
	@Override
	public void onStart(Object... args) { }

	@Override
	public void onStop(Object... args) {
		JSONArray list = (JSONArray)args[2];
		ArrayList<DeviceType> deviceList = new ArrayList<>();
		// A null array is treated as empty, so the callback then receives an empty list.
		int total = (list == null ? 0 : list.length());
		for (int i = 0; i < total; i++) {
			JSONObject json = list.optJSONObject(i);
			DeviceType item = new DeviceType();
			item.mergeFrom(json);
			deviceList.add(item);
		}
		callback.onValueReceived(deviceList);
	}

	@Override
	public void onUpdate(Object... args) {
		callback.onKeyReceived(false);
	}
}
