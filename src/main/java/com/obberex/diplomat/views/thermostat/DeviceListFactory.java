/*
 * Builds the controllers and the list, detail and summary views for thermostat entries, choosing
 * each by the numeric device type read from the JSON model. Thermostat models carry that type
 * under "devType" and other devices under "deviceType". createDeviceView sends Thermostat models
 * straight to createThermostatListItem and sends plain Devices through createListView, which looks
 * up the paired Thermostat from the current session controller. The view builders call
 * createController for the object they show, which picks ThermostatCommand for LOCAL scope,
 * ThermostatControl for other scopes, and the control-package Thermostat for state-document and
 * Nest types.
 */
package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.PositionCallbacks;
import com.obberex.diplomat.b.a.devices.ThermostatCommand;
import com.obberex.diplomat.commands.ThermostatControl;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ListItemBase;
import com.obberex.diplomat.views.ThermostatDetailView2;

/**
 * DeviceListFactory is the list factory used to display list
 *
 */
public class DeviceListFactory extends DeviceViewFactory2 {

	public DeviceListFactory(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public BaseDevice createController(ObberexJsonObject device, ConnectionScope source) {
		BaseDevice controller = null;
		
        Integer mode = null;
        // Thermostat models store their type under a different key than other devices.
        if (device instanceof Thermostat) {
            mode = device.getInteger("devType");
        } else {
        	mode = device.getInteger("deviceType");
        }
        
		// With no type id the method returns null, and callers cast that null to
		// PositionCallbacks.
		if (mode != null) {
			// for thermostat types, we want to treat the generic thermostat as a device not a thermostat.
	        if(((device instanceof Thermostat) && !(DeviceType.fromId(mode) == DeviceType.DeviceStateThermostat) &&
	        		!(DeviceType.fromId(mode)== DeviceType.DeviceNest))) {
				// LOCAL uses ThermostatCommand; REMOTE and any other scope fall through to
				// ThermostatControl.
				switch (source) {
					case LOCAL:
						controller = new ThermostatCommand((Thermostat)device, source);
						break;
					case REMOTE:
						controller = new ThermostatControl((Thermostat)device, source);
						break;
					default:
						controller = new ThermostatControl((Thermostat)device, source);
						break;
				}
			} else if(DeviceType.fromId(mode) == DeviceType.DeviceStateThermostat || 
					DeviceType.fromId(mode) == DeviceType.DeviceNest) {
				// Reached by Device and Thermostat models alike when the type is
				// DeviceStateThermostat or DeviceNest; any other non-Thermostat type leaves
				// controller null.
				controller = new com.obberex.diplomat.b.control.Thermostat((Device)device, source);
			}
		}
	return controller;
	}
	/**
	 * Device List uses a check to decide wether to show thermostat views or simple device views
	 */
	@Override
	public boolean isSimpleDevice(Device device) {
		boolean returnValue = true;
		DeviceType modeType = DeviceType.Unknown;
		
		Integer mode = device.getInteger("deviceType");
		// Indexes DeviceType by ordinal position, unlike the fromId lookups elsewhere. An id
		// outside 0 to length-1, such as -1, keeps Unknown, so the device counts as simple.
		if (mode >= 0 && mode < DeviceType.values().length) {
			modeType = DeviceType.values()[mode];
		}
		
		// Only these five thermostat types return false; every other type, Unknown included,
		// returns true.
		switch (modeType) {
			case Thermostatv2:
			case Thermostat:
			case ThermostatRCS:
			case DeviceStateThermostat:
			case DeviceNest:
				returnValue = false;
				break;
		}
		return returnValue;
	}

	public ListItemBase createDeviceView(ObberexJsonObject item,	ConnectionScope source) {
		// Thermostat is tested before Device, so a Thermostat model is passed as both the
		// displayed object and the thermostat. Anything else, or null, yields null.
		if ((item != null) && (item instanceof Thermostat)) {
			return createThermostatListItem(item, (Thermostat) item, source);
		} else if ((item != null) && (item instanceof Device)) {
			return createListView((Device) item, source);
		}
		return null;
	}

	/**
	 * This is the view for the list being displayed for the Device List
	 */
	@Override
	public GuardedDeviceView createListView(Device device, ConnectionScope source) {
		if (device != null) {
			
			int mode = device.getInteger("deviceType");
			// State-document and Nest thermostats need no Thermostat model. Other devices get a
			// view only when the session controller has a Thermostat paired with them, so
			// non-thermostat devices return null.
			if(DeviceType.fromId(mode) == DeviceType.DeviceStateThermostat ||
					DeviceType.fromId(mode) == DeviceType.DeviceNest) {
				return createThermostatListItem(device, null, source);
			}else {
				Thermostat thermostat = DiplomatApplication.getInstance().getSession().getCurrentController().getThermostatForDevice(device);
				if (thermostat != null) {
					return createThermostatListItem(device, thermostat, source);
				}
			}
		}
		return null;
	}

	/**
	 * Creates the Thermostat List Items based on type
	 * @param device is the Device being created
	 * @param thermostat is the optional thermostat-specific object used in the creation of the view
	 * @param source is the ConnectionScope
	 * @return the view created
	 */
	public GuardedDeviceView createThermostatListItem(ObberexJsonObject device, Thermostat thermostat, ConnectionScope source) {
		GuardedDeviceView returnView = null;
		Integer mode = 0;
		// only set when no thermostat is given
		Device listDevice = null;

		PositionCallbacks controller = null;
		
		// With a thermostat, the type comes from its devType and listDevice stays null. Without
		// one, device must be a Device.
		if (thermostat != null) {
			mode = thermostat.getInteger("devType");
		} else {
			listDevice = (Device) device;
			mode = listDevice.getInteger("deviceType");
		}
		DeviceType modeType = DeviceType.fromId(mode);

		// based on the type of thermostat, create a new deviceListItem
		switch (modeType) {
			case Thermostatv2:
			case Thermostat:
			case ThermostatRCS:
				// The controller is built from the thermostat. If the thermostat is null, the
				// controller is null too and no view is built.
				controller = (PositionCallbacks) createController(thermostat, source);
				if (thermostat == null) {
					returnView = null;
				} else {
            		// The item redraws when any of these watched fields of the thermostat changes.
            		returnView = new DeviceListItem(this, device, new String[] { "name", "categoryID", "setTemp", "mode", "roomID", "ambientTemp", "fanMode", "engSaveMode" }, R.layout.device_listitem_temperature, controller, source);
				}
				break;

			case DeviceStateThermostat:
			case DeviceNest:
				// These types only get a view when called without a thermostat, as createListView
				// does.
				if (listDevice == null) {
					break;
				}
				// A device that requires a forced refresh shows only its name; otherwise the
				// current-temperature layout is used. The final true marks the list form, against
				// false in createDetailView.
				boolean requiresForcedRefresh = (Boolean) listDevice.getDeviceStateInfo().getDeviceDescriptorValue("requiresForcedRefresh");
				returnView = new ThermostatDetailView(device, new String[] { "name", "categoryID", "deviceStateDoc" }, requiresForcedRefresh ? R.layout.device_listitem_name_only : R.layout.therm_listitem_current_temp, createController(device, source), true);
				break;
			default:
				break;
		}

		return returnView;
	}

	/**
	 * Gets the detail thermostat view
	 */
	@Override
	public GuardedDeviceView createDetailView(Device device, ConnectionScope source, boolean settings) {
		GuardedDeviceView returnView = null;
	
		// Unlike the list path, this reads the type through getDeviceType and also accepts
		// ThermostatSetback.
		DeviceType modeType = device.getDeviceType();
		PositionCallbacks controller=null;
		switch (modeType) {
			case Thermostatv2:
			case Thermostat:
			case ThermostatRCS:
			case ThermostatSetback:
				Thermostat thermostat = DiplomatApplication.getInstance().getSession().getCurrentController().getThermostatForDevice(device);
				// With no paired Thermostat there is no detail view, and null is returned.
				if (thermostat == null) {
					break;
				}
				controller = (PositionCallbacks) createController(thermostat, source);
				// The settings flag picks the layout for defining settings over the normal detail
				// layout.
				returnView = new ThermostatView(this, device, new String[] { "name", "categoryID", "setTemp", "mode", "roomID", "ambientTemp", "fanMode", "engSaveMode" }, settings ? R.layout.device_detail_thermostat_define_settings : R.layout.device_detail_thermostat, device, controller);
				break;
			case DeviceStateThermostat: 
	            returnView = new ThermostatDetailView(device, new String[] { "name", "categoryID", "deviceStateDoc" }, R.layout.device_detail_state_thermostat, createController(device, source), false);
				break;
			case DeviceNest: 
	            // Nest devices use the view-package ThermostatControl, not the command class of
	            // the same name imported above.
	            returnView = new com.obberex.diplomat.views.thermostat.ThermostatControl(device, new String[] { "name", "categoryID", "deviceStateDoc" }, R.layout.device_detail_nest, createController(device, source), false);
				break;
			default:
				break;
		}
		return returnView;
	}
	
	/**
	 * Creates a thermostat detail view
	 */
	public GuardedDeviceView createSummaryView(ObberexJsonObject item, ConnectionScope source) {		
		// Wraps whatever createController returns, which is null for objects without a type id or
		// with a non-thermostat type.
		return new ThermostatDetailView2(item, (PositionCallbacks) createController(item, source));		
	}

	/**
	 * Checks if details should be shown
	 */
	@Override
	public boolean canShowDetail(Device device) {
		// Every device may open a detail view, whatever its type.
		return true;
	}
	
	/**
	 * Checks if detail view can be interacted with
	 */
	@Override
	public boolean isDetailEnabled(Device device) {
		return true;
	}
}
