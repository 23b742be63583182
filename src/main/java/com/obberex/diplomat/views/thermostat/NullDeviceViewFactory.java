/*
 * Factory for devices that get no special handling: each device counts as simple, detail views are
 * neither offered nor enabled, and createController always returns null, so any caller must expect
 * a null controller.
 */
package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;

import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;

public class NullDeviceViewFactory extends DeviceViewFactory2 {

	public NullDeviceViewFactory(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public boolean isSimpleDevice(Device item) {
		return true;
	}

	@Override
	public boolean isDetailEnabled(Device device) {
		return false;
	}

	@Override
	public boolean canShowDetail(Device device) {
		return false;
	}

	@Override
	public BaseDevice createController(ObberexJsonObject json, ConnectionScope scope) {
		return null;
	}
}
