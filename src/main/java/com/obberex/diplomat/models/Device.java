package com.obberex.diplomat.models;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceCategoryInfo;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.category.SettingCategory;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.security.DiplomatLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Obberex device.
 */
public class Device extends ObberexJsonObject {
    /**
     * Performs a deep copy of the current Device and returns it as a new object.
     *
     * @return deep copy of the device.
     */
    public Device deepCopy() {
        // Serializing to text and parsing it again gives the copy its own nested JSON objects
        // instead of shared ones. If parsing fails, the returned Device is empty.
        Device toReturn = new Device();
        try {
            toReturn.mergeFrom(new JSONObject(toJsonObject().toString()));
        } catch (JSONException e) {
            DiplomatLog.logDebug("Diplo/ZD/GDC", "Failure making deep copy of: " + this);
        }
        return toReturn;
    }

    /**
     * Retrieves the device name.
     *
     * @return device name.
     */
    public String getName() {
        // Never returns null: a missing name reads as an empty string.
        return get("name") == null ? "" : (String) get("name");
    }

    /**
     * Sets the device name.
     *
     * @param name desired device name
     */
    public void setName(String name) {
        put("name", name);
    }

    /**
     * Retrieves the room id the device is a member of.
     *
     * @return room id.
     */
    public Integer getRoomID() {
        return getInteger("roomID");
    }

    /**
     * Retrieves the unique id of the device.
     *
     * @return device id.
     */
    @Override
    public Integer getId() {
        return getInteger("id");
    }

    /**
     * Retrieves the adapter-specific device id.
     *
     * @return adapter-specific device id.
     */
    public String getAdapterDevID() {
        return getString("adapterDevID");
    }

    /**
     * Retrieves the adapter id.
     *
     * @return adapter id.
     */
    public String getAdapterID() {
        return getString("adapterID");
    }

    /**
     * Retrieves the adapter manager id.
     *
     * @return adapter manager used to control the device.
     */
    public String getAdapterManagerID() {
        return getString("adapterManagerID");
    }

    /**
     * Retrieves the devices that belong to the composite device.
     *
     * @return array list of devices that belong to the composite device, or empty list if there
     * are no devices.
     */
    public ArrayList<Device> getComponentDevices() {
        ArrayList<Device> resolvedDevices = new ArrayList<>();
        // Component ids are resolved within this device's adapter and adapter manager, so both
        // must be known before any lookup.
        if (getDeviceStateInfo() != null && getAdapterManagerID() != null && getAdapterID() != null) {
            // The "componentDevices" descriptor is expected to be a JSON array of objects, each
            // carrying a "deviceId".
            JSONArray deviceList = (JSONArray) getDeviceStateInfo().getDeviceDescriptorValue("componentDevices");
            if (deviceList != null) {
                for (int i = 0; i < deviceList.length(); i++) {
                    // An entry without "deviceId" throws from getString and is skipped. The
                    // remaining entries are still resolved.
                    try {
                        JSONObject device = (JSONObject) deviceList.get(i);
                        String deviceId = device.getString("deviceId");
                        if (deviceId != null) {
                            resolvedDevices.add(DiplomatApplication.getInstance().getSession().getCurrentController().findDevice(deviceId, getAdapterID(), getAdapterManagerID()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resolvedDevices;
    }

    /**
     * Retrieves the parent id.
     *
     * @return parent id.
     */
    public Integer getParentID() {
        return getInteger("parentId");
    }


    /**
     * Retrieves the parent part of the device's category.
     *
     * @return id of the category the device belongs to
     */
    public Integer getCategoryID() {
        return getInteger("categoryID");
    }

    /**
     * Sets the device's category by id.
     */
    public void setCategoryID(Integer categoryID){
        put("categoryID", categoryID);
    }

    /**
     * Retrieves the child part of the device's category.
     *
     * @return id of the subcategory the device belongs to
     */
    public Integer getSubCategoryID() {
        return getInteger("subCategoryID");
    }

    /**
     * The device's category and subcategory, with the categories it may be moved to.
     */
    public DeviceCategoryInfo getCategoryInfo() {
        return new DeviceCategoryInfo(getCategoryID(), getSubCategoryID());
    }


    /**
     * Retrieves the device state document.
     *
     * @return a hub-independent form of the device's state model
     */
    public DeviceStateDocument getDeviceStateDoc() {
        // A new document is built on every call from the raw "deviceStateDoc" value.
        DeviceStateDocument doc = new DeviceStateDocument();
        doc.updateFromJson((JSONObject) get("deviceStateDoc"));
        return doc;
    }

    /**
     * Sets the device state document object in the device model.
     * @param deviceState to set
     */
    public void setDeviceStateDoc(DeviceStateDocument deviceState){
        // Null is ignored, so this setter cannot remove a stored state document.
        if (deviceState!=null){
            put("deviceStateDoc", deviceState);
        }
    }

    /**
     * Returns a device state info object from the raw jsonobject.
     * @return device state info read from the stored state document
     */
    public DeviceDocument getDeviceStateInfo() {
        DeviceDocument doc = new DeviceDocument();
        // Needs a stored "deviceType", because getDeviceType unboxes it to pick the descriptor
        // key.
        doc.loadFromDocument((JSONObject) get("deviceStateDoc"), getDeviceType().getDescriptorKey());
        return doc;
    }

    /**
     * Stores under the same "deviceStateDoc" key as setDeviceStateDoc. Null is ignored.
     */
    public void setDeviceStateInfo(DeviceDocument deviceStateInfo) {
        if (deviceStateInfo!=null){
            put("deviceStateDoc", deviceStateInfo);
        }
    }

    /**
     * Converts the device into a setting object so we can provide manual controls in scenes and schedules.
     *
     * @return DeviceSetting representation of the Device.
     */
    public DeviceSetting toSettings() {
        DeviceSetting setting = new DeviceSetting();
        // A missing Z-Wave id counts as 0, which selects the state-document form below.
        int zwaveID = getInteger("zwaveID") == null ? 0 : getInteger("zwaveID");
        setting.put("deviceType", getInteger("deviceType"));
        // Without a Z-Wave id the setting is described by the state document, and "value" is fixed
        // at 0.
        if (zwaveID == 0) {
            setting.put("settingType", SettingCategory.DEVICESTATEDOC.ordinal());
            setting.put("id", getInteger("id"));
            if (hasStateDocDeviceType()) {
                setting.put("deviceStateDoc", getDeviceStateInfo());
            } else {
                setting.put("deviceStateDoc", getDeviceStateDoc());
            }
            setting.put("setValue", true);
            setting.put("value", 0);
        } else {
            setting.put("settingType", SettingCategory.ZWAVE.ordinal());
            setting.put("id", zwaveID);
            setting.put("setValue", true);

            // Unboxes the category id, so a Z-Wave device must have "categoryID" set.
            if (getCategoryID() == (DeviceCategory2.Thermostat.ordinal())) {

                if (!hasStateDocDeviceType()) {
                    Thermostat thermo = DiplomatApplication.getInstance().getSession().getCurrentController().getThermostatForDevice(this);

                    // Packs setpoint, mode and energy-save flag into one int
                    ByteBuffer buffer = ByteBuffer.allocate(4);

                    // ByteBuffer is big-endian by default, so index 0 is the most significant
                    // byte. For setpoint 72, mode ordinal 1 and energy save enabled (byte 0), the
                    // bytes 00 00 01 48 give 328. With energy save disabled (byte 255) they give
                    // 00 FF 01 48 = 16712008. byteValue keeps only the low 8 bits of each part.
                    buffer.put(3, thermo.resolveSetpoint(70, false).byteValue());
                    buffer.put(2, Integer.valueOf(thermo.getMode().ordinal()).byteValue());
                    buffer.put(1, Integer.valueOf(thermo.getEnergySaveEnabled() ? 0 : 255).byteValue());
                    buffer.put(0, Integer.valueOf(0).byteValue());

                    // Absolute puts leave the position at 0, so getInt reads all four bytes just
                    // written.
                    int setting0 = buffer.getInt();
                    setting.put("setting", setting0);
                    setting.put("value", setting0);
                } else {
                    setting.put("value", 0);
                }
            } else {
                // Other Z-Wave devices send their raw "value" both as the setting and as the
                // value.
                setting.put("setting", getInteger("value"));
                setting.put("value", getInteger("value"));
            }
        }
        // Replaces the raw "deviceType" put at the start with the ordinal of the resolved
        // DeviceType.
        setting.put("deviceType", getDeviceType().ordinal());
        setting.put("adapterManagerID", getAdapterManagerID());
        setting.put("adapterID", getAdapterID());
        setting.put("adapterDevID", getAdapterDevID());

        return setting;
    }

    @Override
    public String toString() {
        return getName() + super.toString();
    }

    /**
     * Devices compare by id alone, and this device must have a non-null id.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Device && getId().equals(((Device) obj).getId());
    }

    /**
     * Returns the device type.
     * @return device type stored under "deviceType"
     */
    public DeviceType getDeviceType() {
        // Throws when "deviceType" is unset, because the Integer is unboxed.
        return DeviceType.fromId(getInteger("deviceType").intValue());
    }

    /**
     * Checks whether the device state info carries a "deviceType" descriptor value.
     */
    public boolean hasStateDocDeviceType() {
        // Builds a fresh DeviceDocument on each call, so it also needs "deviceType" to be set.
        boolean foundDescriptor = false;
        if (getDeviceStateInfo().getDeviceDescriptorValue("deviceType") != null) {
            foundDescriptor = true;
        }
        return foundDescriptor;
    }
}
