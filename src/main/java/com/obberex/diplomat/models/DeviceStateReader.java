/*
 * Reads power and colour values from a Device. Each call checks whether a state document is
 * stored: if it is, the value comes from that document; if not, power values fall back to the
 * plain "value" field, and hue and saturation are null.
 */
package com.obberex.diplomat.models;

/**
 * This class provides a mechanism to retrieve values from the device state of a device in a
 * consistent fashion.
 *
 */
public class DeviceStateReader {

    private Device device;

    public DeviceStateReader(Device device){
        this.device = device;
    }

    public Integer getPowerLevel(){
        // Without a state document, the raw "value" field serves as the power level.
        return device.isDeviceStateMissing() ? (Integer) device.get("value") : device.getDeviceStateDoc().getStateInteger(new String[]{"powerLevel"});
    }

    public Integer getHue(){
        return !device.isDeviceStateMissing() ? ((Integer) (device.getDeviceStateDoc().getState(new String[]{"color", "hs", "hue"}))) : null;
    }

    public Double getSaturation(){
        if (!device.isDeviceStateMissing()){
            Object rawData = device.getDeviceStateDoc().getState(new String[]{"color", "hs", "sat"});
            // Any numeric type is widened to double, so an Integer 50 becomes 50.0; a non-number
            // gives null.
            return rawData!=null && rawData instanceof Number ? ((Number)rawData).doubleValue() : null;
        } else {
            return null;
        }
    }

    public String getPowerState() {
        if (device.isDeviceStateMissing()){
            Integer level = (Integer)(device.get("value"));
            // Fallback rule: a positive "value" reads as "on", and zero, negative or null reads as
            // "off".
            return level!=null && level>0 ? "on" : "off";
        } else {
            Object state = device.getDeviceStateDoc().getState(new String[]{"powerState"});
            if (state!=null){
                return state.toString();
            }
        }
        // Reached when the state document holds no powerState.
        return "off";
    }




}
