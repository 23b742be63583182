/*
 * Wraps one JSON setting record and turns it into a command object for the current controller. The
 * getters read fields such as id, settingType, deviceType and value or setting, and isValid checks
 * the fields each setting type needs. toCommand finds the matching device or thermostat through
 * the application's session, merges its JSON into a new object and overlays this setting's value
 * or state document. It returns null when the device is missing or the setting type has no command
 * branch.
 */
package com.obberex.diplomat.models;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.security.DiplomatLog;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSetting extends ObberexJsonObject {

	public static final int TYPE_ID_ONLY = 4;

	private final static int TYPE_ON_OFF         = 1;
	private final static int TYPE_LEVEL          = 2;
	private final static int TYPE_BOOLEAN_LEVEL  = 3;
	private final static int TYPE_DEVICE_STATE   = 5;
	
	@Override
	public Integer getId() {
		return getInteger("id");
	}
	
	public Integer getSettingType() {
		return getInteger("settingType");
	}
	
	public Integer getDeviceType() {
		return getInteger("deviceType");
	}
	
	public Integer getValue() {
		// "value" and "setting" fall back to each other; getValue prefers "value" and getSetting
		// prefers "setting".
		return getInteger("value") != null ? getInteger("value") : getInteger("setting");
	} 

	public Integer getSetting() {
		return getInteger("setting") != null ? getInteger("setting") : getInteger("value");
	}
	
	public JSONObject getDeviceStateDoc() {
		return (JSONObject) get("deviceStateDoc");
	}
	
	public DeviceDocument getDeviceState() {
		DeviceDocument ds  = new DeviceDocument();
		ds.loadFromDocument((JSONObject) get("deviceStateDoc"), getDeviceTypeEnum().getDescriptorKey());
		
		return ds;
	}
	
	public void setDeviceState(DeviceDocument deviceStateDoc) {
		if(deviceStateDoc != null) {
			this.put("deviceStateDoc", deviceStateDoc);	
		}
	}
	
	public DeviceType getDeviceTypeEnum() {
		// Uses deviceType as an index into DeviceType.values(): a missing deviceType throws
		// NullPointerException on unboxing, and an index out of range throws
		// ArrayIndexOutOfBoundsException.
		return DeviceType.values()[getInteger("deviceType")];
	}
	
	public boolean hasDeviceType() {
	    // Goes through getDeviceState, so it also needs a usable deviceType.
	    return this.getDeviceState().getDeviceDescriptorValue("deviceType") != null;
	}
	
	public Boolean getSetValue() {
		return ((Boolean) get("setValue"));
	}
	
	public ObberexJsonObject toCommand() {
		ObberexJsonObject cmd = null;
		// Unboxes the setting type, so a null type throws; calling isValid first avoids that.
		// TYPE_LEVEL, TYPE_BOOLEAN_LEVEL and TYPE_ID_ONLY fall to default and give null.
		switch(getSettingType()) {
			case TYPE_ON_OFF: {
					// Device types 5 and 6 take the thermostat path; if the device or its
					// thermostat is not found, the break leaves cmd null.
					if(Integer.valueOf(6).equals(getDeviceType()) ||
					   Integer.valueOf(5).equals(getDeviceType())) {
						ObberexJsonObject therm  = DiplomatApplication.getInstance().getSession().getCurrentController().getDeviceByZwaveId(getId());
						Thermostat thermostat = null;
						
						if(therm != null && therm instanceof Device) {
							thermostat = DiplomatApplication.getInstance().getSession().getCurrentController().getThermostatForDevice(((Device) therm));
						}
						
						if(therm == null || thermostat == null) break;

						Thermostat t        = new Thermostat();
						
						t.mergeFrom(thermostat.toJsonObject());
						cmd = t;
						
						if(getSetting() != null) {
							
							// Setting packs the energy-save flag, mode and setpoint into its lower three bytes
							ByteBuffer b = ByteBuffer.allocate(4);
							// Example: setting 532 is 0x00000214, bytes [0, 0, 2, 20], so the
							// first argument is true, the mode index is 2 and the setpoint is 20.
							// Bytes are signed, so a byte above 127 reads as negative.
							b.putInt(getSetting());
							byte[] bytes = b.array();
							
							t.setModeWithEnergySave((bytes[1] == 0), ThermostatMode.fromIndex(bytes[2]));
							t.setSetpointForCurrentMode(bytes[3]);
						}
						break;
					} 

					// Other on/off devices are looked up by the same id and get this setting's
					// state document and value copied over.
					ObberexJsonObject dev  = DiplomatApplication.getInstance().getSession().getCurrentController().getDeviceByZwaveId(getId());
					
					if(dev == null) break;
					
					Device  setting = new Device();

                    setting.mergeFrom(dev.toJsonObject());
					cmd = setting;

                    if(getDeviceStateDoc() != null) {
                        DeviceStateDocument doc = new DeviceStateDocument();
                        
                        doc.updateFromJson(this.getDeviceStateDoc());
                        ((Device) cmd).setDeviceStateDoc(doc);
                    }

					if(getSetting() != null) {
						cmd.put("value", getSetting());
					}
					break;
				}
			case TYPE_DEVICE_STATE: {
			    // Looks the device up with getDevice rather than the getDeviceByZwaveId call used
			    // for on/off; the cast below expects a Device.
			    ObberexJsonObject dev  = DiplomatApplication.getInstance().getSession().getCurrentController().getDevice(getId());

				if(dev == null) break;
				Device  setting       = new Device();
				Device   devObj       = (Device) dev;
				setting.mergeFrom(dev.toJsonObject());
				
				// If the device's own state doc and this setting both have a device type, only its
				// "state" entry is replaced. Otherwise this setting's whole state doc is used.
				if(devObj.hasStateDocDeviceType() && getDeviceType() != null && this.getDeviceState() != null) {
				    DeviceDocument doc    = devObj.getDeviceStateInfo();
				    
				    try {
                        // On JSONException the trace is printed and setting keeps the state it got
                        // from mergeFrom.
                        doc.put("state", this.getDeviceState().getStateObject());
                        
                        setting.setDeviceStateInfo(doc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				} else {
				    if (getDeviceStateDoc() != null) {
				        DeviceStateDocument doc = new DeviceStateDocument();
				
                        doc.updateFromJson(this.getDeviceStateDoc());
                         setting.setDeviceStateDoc(doc);
				    }
				}
				
				cmd = setting;
				break;
			} 
			default:

		}
		
		return cmd;
	}

	public boolean isValid() {
		// Example: TYPE_LEVEL with value 1 passes and value 2 fails; a null type returns false
		// without logging.
		boolean valid = false;

        Integer type = getSettingType();

        if (type != null) {
            switch (type) {
                case TYPE_BOOLEAN_LEVEL:
                    valid = getId() != null && getValue() != null && getValue() >= 0 && getValue() <= 1 && getSetValue() != null;
                    break;
                case TYPE_LEVEL : valid = getId() != null && getValue() != null && getValue() >= 0 && getValue() <= 1;  break;
                case TYPE_ON_OFF:
                    valid = getId() != null && getDeviceType() != null && getDeviceType() != 0 && getValue() != null;
                    break;
                case TYPE_ID_ONLY:
                    valid = getId() != null;
                    break;
                case TYPE_DEVICE_STATE:
                    valid = getId() != null && getDeviceStateDoc() != null;
                    break;
                default: DiplomatLog.logDebug("Diplo/ZSM", "invalid setting type"); break;
            }
        } 
		
		return valid;
	}
}
