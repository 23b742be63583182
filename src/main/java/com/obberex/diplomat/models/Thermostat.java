/*
 * Keeps thermostat state as JSON fields (mode, setTemp, engSaveMode, fanMode and others) plus five
 * cached setpoints split out of the packed setTemp integer. Whenever put stores setTemp or mode
 * while both are present, storeSetpoints re-splits setTemp into the caches using the current
 * mode's byte layout. The heat and cool setters go the other way: they rebuild setTemp with
 * packSetpoints and put it, and that put splits it again. buildZwaveSetting packs mode,
 * energy-save flag and setpoint into one integer for the controller's Z-Wave device. deepCopy
 * copies both the JSON and the caches.
 */
package com.obberex.diplomat.models;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.FanMode;
import com.obberex.diplomat.category.SettingCategory;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.category.ThermostatState;
import com.obberex.diplomat.security.DiplomatLog;

import java.nio.ByteBuffer;

import lib.zonoff.diplomat.accessories.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Thermostat extends ObberexJsonObject {

    public String getName() {
        return getString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    /**
     * Returns null when there is no mode. Otherwise it returns the current mode's stored setpoint,
     * or stores and returns value when that setpoint is missing or, with clamp, lies outside
     * 40..90. Example: clamp true, stored 95, value 70 stores and returns 70. The value must be
     * non-null whenever it gets stored, because it is unboxed to int.
     */
    public Integer resolveSetpoint(Integer value, boolean clamp) {
        if (getInteger("mode") == null) {
            value = null;
        } else {
            Integer setPoint = getSetpointForMode(ThermostatMode.fromIndex(getInteger("mode")));
            if (setPoint == null || (clamp && (setPoint < 40 || setPoint > 90))) {
                setSetpointForMode(value, ThermostatMode.fromIndex(getInteger("mode")));
            } else {
                value = setPoint;
            }
        }
        return value;
    }

    public Integer getSetpointForMode(ThermostatMode mode) {
        Integer value;
        // Modes without their own case, such as Auto, read the off setpoint.
        if (mode == null) {
            value = null;
        } else {
            switch (mode) {
                case Off:
                    value = getOffSetpoint();
                    break;
                case Heat:
                    value = getHeatSetpoint();
                    break;
                case Cool:
                    value = getCoolSetpoint();
                    break;
                case EnergySaveCool:
                    value = getEnergySaveCoolSetpoint();
                    break;
                case EnergySaveHeat:
                    value = getEnergySaveHeatSetpoint();
                    break;
                default:
                    value = getOffSetpoint();
                    break;
            }
        }
        return value;
    }

    public void setSetpointForMode(int thermostatValue, ThermostatMode mode) {
        // The switch needs a non-null mode. Auto and any mode without a case change no
        // mode-specific field.
        switch (mode) {
            case Off:
                setOffSetpoint(thermostatValue);
                break;
            case Heat:
                setHeatSetpoint(thermostatValue);
                break;
            case Cool:
                setCoolSetpoint(thermostatValue);
                break;
            case EnergySaveCool:
                setEnergySaveCoolSetpoint(thermostatValue);
                break;
            case EnergySaveHeat:
                setEnergySaveHeatSetpoint(thermostatValue);
                break;
            case Auto:
            default:
        }
        // Runs after the mode setter's own repack. For Heat, Cool, their energy-save forms and
        // Auto, the final put runs storeSetpoints again, which clears the off setpoint. For other
        // modes, the packed value is the off setpoint itself, so it survives.
        setOffSetpoint(thermostatValue);
        put("setTemp", packSetpoints());
    }

    public void setSetpointForCurrentMode(int setpoint) {
        // Does nothing when no mode is stored.
        if (getInteger("mode") != null) {
            setSetpointForMode(setpoint, ThermostatMode.fromIndex(getInteger("mode")));
        }
    }

    @Override
    public Object put(String key, Object value) {
        // The value is stored before the split, so storeSetpoints sees the new mode or setTemp.
        // storeSetpoints writes only fields, so this override does not recurse.
        Object result = super.put(key, value);

        if (("setTemp".equals(key) || "mode".equals(key)) && get("mode") != null && get("setTemp") != null) {
            // Both fields must hold Integer values, or these casts throw ClassCastException.
            Integer thenewSetTemp = (Integer) get("setTemp");
            Integer thenewModeId = (Integer) get("mode");
            // Out-of-range mode indexes skip the split and leave the caches unchanged.
            if (thenewModeId >= 0 && thenewModeId < ThermostatMode.values().length) {
                storeSetpoints(thenewSetTemp, ThermostatMode.values()[(Integer) get("mode")]);
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * The setpoint caches are changed only by storeSetpoints, their setters and deepCopy. Every
     * setter except the off one repacks setTemp right away. That repack needs a valid mode,
     * because packSetpoints switches on getMode().
     */
    private Integer energySaveCoolSetpoint;

    public Integer getEnergySaveCoolSetpoint() {
        return energySaveCoolSetpoint;
    }

    public void setEnergySaveCoolSetpoint(Integer energySaveCoolSetpoint) {
        this.energySaveCoolSetpoint = energySaveCoolSetpoint;
        put("setTemp", packSetpoints());
    }

    private Integer coolSetpoint;

    public Integer getCoolSetpoint() {
        return coolSetpoint;
    }

    public void setCoolSetpoint(Integer coolSetpoint) {
        this.coolSetpoint = coolSetpoint;
        put("setTemp", packSetpoints());
    }

    private Integer energySaveHeatSetpoint;

    public Integer getEnergySaveHeatSetpoint() {
        return energySaveHeatSetpoint;
    }

    public void setEnergySaveHeatSetpoint(Integer energySaveHeatSetpoint) {
        this.energySaveHeatSetpoint = energySaveHeatSetpoint;
        put("setTemp", packSetpoints());
    }

    private Integer heatSetpoint;

    public Integer getHeatSetpoint() {
        return heatSetpoint;
    }

    public void setHeatSetpoint(Integer heatSetpoint) {
        this.heatSetpoint = heatSetpoint;
        put("setTemp", packSetpoints());
    }

    private Integer offSetpoint;

    public Integer getOffSetpoint() {
        return offSetpoint;
    }

    public void setOffSetpoint(Integer offSetpoint) {
        // Unlike the other setters, this one does not repack setTemp. The packed value changes
        // only when something else packs.
        this.offSetpoint = offSetpoint;
    }

    public Boolean getEnergySaveEnabled() {
        // Null without a mode. In Auto it follows the engSaveMode flag; in any other mode it is
        // true only for EnergySaveCool or EnergySaveHeat.
        return getMode() == null ? null : getMode().equals(ThermostatMode.Auto) ? isEnergySaveMode() : getMode().equals(ThermostatMode.EnergySaveCool) || getMode().equals(ThermostatMode.EnergySaveHeat);
    }

    public void setEnergySaveMode(Boolean energySaveEnabled) {
        // 0 means energy save on and 255 means off. A null argument throws NullPointerException
        // when unboxed.
        if (energySaveEnabled) {
            put("engSaveMode", 0);
        } else {
            put("engSaveMode", 255);
        }
    }

    public boolean isEnergySaveMode() {
        // Any stored value other than 0 reads as off.
        return get("engSaveMode") != null && getInteger("engSaveMode") == 0;
    }

    public ThermostatMode getMode() {
        // An index outside the enum's range gives null rather than throwing.
        return getInteger("mode") == null ? null : ((Integer) get("mode")).intValue() >= 0 && ((Integer) get("mode")).intValue() < ThermostatMode.values().length ? ThermostatMode.values()[getInteger("mode")] : null;
    }

    public void setMode(ThermostatMode mode) {
        // Stores the enum ordinal, the same index getMode reads back. Putting it re-splits the
        // existing setTemp under the new mode's layout.
        put("mode", mode.ordinal());
    }

    public void setModeWithEnergySave(boolean energySave, ThermostatMode mode) {
        // The flag is written first. The requested mode is then adjusted to agree with it, so
        // setMode stores a consistent pair.
        setEnergySaveMode(energySave);
        mode = mapModeForEnergySave(energySave, mode);
        setMode(mode);
    }

    public static ThermostatMode mapModeForEnergySave(boolean energySave, ThermostatMode mode) {
        // Example: (true, Cool) gives EnergySaveCool and (false, EnergySaveHeat) gives Heat. Every
        // other pair is returned unchanged.
        if (energySave && ThermostatMode.Cool.equals(mode)) {
            mode = ThermostatMode.EnergySaveCool;
        } else if (energySave && ThermostatMode.Heat.equals(mode)) {
            mode = ThermostatMode.EnergySaveHeat;
        } else if (!energySave && ThermostatMode.EnergySaveCool.equals(mode)) {
            mode = ThermostatMode.Cool;
        } else if (!energySave && ThermostatMode.EnergySaveHeat.equals(mode)) {
            mode = ThermostatMode.Heat;
        }

        return mode;
    }

    private void storeSetpoints(Integer setTempValue, ThermostatMode mode) {

        // The buffer is big-endian, so index 0 is the most significant byte of setTemp.
        ByteBuffer bb = ByteBuffer.allocate(Integer.SIZE / 8);
        bb.putInt(setTempValue);
        byte[] setpointBytes = bb.array();

        switch (mode) {
            case Heat:
            case EnergySaveHeat:
                energySaveCoolSetpoint = null;
                coolSetpoint = null;
                // Heat modes use byte 1 for energy-save heat and byte 3 for heat. For example,
                // 0x00440046 gives 68 and 70. Casting a byte keeps its sign, so a byte above 127,
                // such as 0xFF, becomes -1.
                energySaveHeatSetpoint = (int) setpointBytes[1];
                heatSetpoint = (int) setpointBytes[3];
                offSetpoint = null;
                break;
            case Cool:
            case EnergySaveCool:
                // Cool modes use the same two byte slots for the cool pair.
                energySaveCoolSetpoint = (int) setpointBytes[1];
                coolSetpoint = (int) setpointBytes[3];
                energySaveHeatSetpoint = null;
                heatSetpoint = null;
                offSetpoint = null;
                break;
            case Auto:
                // Auto uses all four bytes: energy-save cool, energy-save heat, cool, heat.
                energySaveCoolSetpoint = (int) setpointBytes[0];
                coolSetpoint = (int) setpointBytes[2];
                energySaveHeatSetpoint = (int) setpointBytes[1];
                heatSetpoint = (int) setpointBytes[3];
                offSetpoint = null;
                break;
            default:
                energySaveCoolSetpoint = null;
                coolSetpoint = null;
                energySaveHeatSetpoint = null;
                heatSetpoint = null;
                // Off and any other mode treat the whole integer as one off setpoint.
                offSetpoint = setTempValue;
                break;
        }
    }

    /**
     * Inverse of storeSetpoints, and unused bytes stay 0. A missing setpoint packs as 0.
     * byteValue keeps only the low 8 bits.
     */
    private Integer packSetpoints() {
        Integer setTempValue;

        ByteBuffer bb = ByteBuffer.allocate(Integer.SIZE / 8);

        // A missing or out-of-range mode makes getMode null, and switching on null throws
        // NullPointerException.
        switch (getMode()) {
            case Heat:
            case EnergySaveHeat:
                bb.put(1, setpointByte(getEnergySaveHeatSetpoint()));
                bb.put(3, setpointByte(getHeatSetpoint()));
                // Absolute puts leave the position at 0, so getInt reads all four bytes. Example:
                // in Auto, 66, 64, 74 and 68 pack to 0x42404A44.
                setTempValue = bb.getInt();
                break;
            case Cool:
            case EnergySaveCool:
                bb.put(1, setpointByte(getEnergySaveCoolSetpoint()));
                bb.put(3, setpointByte(getCoolSetpoint()));
                setTempValue = bb.getInt();
                break;
            case Auto:
                bb.put(0, setpointByte(getEnergySaveCoolSetpoint()));
                bb.put(1, setpointByte(getEnergySaveHeatSetpoint()));
                bb.put(2, setpointByte(getCoolSetpoint()));
                bb.put(3, setpointByte(getHeatSetpoint()));
                setTempValue = bb.getInt();
                break;
            default:
                // Returns the off setpoint unchanged, which may be null.
                setTempValue = getOffSetpoint();
                break;
        }

        return setTempValue;
    }

    private static byte setpointByte(Integer setpoint) {
        return setpoint == null ? (byte) 0 : setpoint.byteValue();
    }

    public Integer getAmbientTemp() {
        return getInteger("ambientTemp");
    }

    public FanMode getFanMode() {
        // Unlike getMode, an index outside the enum's range throws ArrayIndexOutOfBoundsException
        // here.
        return getInteger("fanMode") != null ? FanMode.values()[getInteger("fanMode")] : null;
    }

    public Boolean isFanAutoMode() {
        Boolean isAuto;
        if (getFanMode() == null) {
            isAuto = false;
        } else {
            switch (getFanMode()) {
                case AutoHigh:
                case AutoMedium:
                case AutoLow:
                    isAuto = true;
                    break;
                default:
                    isAuto = false;
            }
        }
        return isAuto;
    }

    public boolean supportsMode(ThermostatMode mode) {
        Integer supportedModes = getInteger("supportedModes");
        // Tests supportedModes at the mode's ordinal. A missing supportedModes field counts as
        // unsupported.
        return supportedModes != null ? AppUtils.isBitSet(supportedModes, mode.ordinal()) : false;
    }

    public void storeFanMode() {
        if (getFanMode() != null) {
            // Each call shifts the stored index again, so repeated calls drift it further.
            put("fanMode", computeFanModeIndex());
        }
    }

    public int computeFanModeIndex() {
        int fanModeIndex;
        if (getFanMode() != null) {
            // Adds 1 for the automatic fan modes and subtracts 1 for the others. For example,
            // ordinal 2 in a non-automatic mode gives 1.
            fanModeIndex = getFanMode().ordinal() + (isFanAutoMode() ? 1 : -1);
        } else {
            fanModeIndex = 0;
        }
        return fanModeIndex;
    }

    public ThermostatState getOperatingState() {
        Integer opState = getInteger("operatingState");
        return opState == null ? null : ThermostatState.fromIndex(opState);
    }

    public DeviceSetting buildZwaveSetting() {
        DeviceSetting setting;

        // Finds the device through the application's current session and controller. No device, or
        // a zwaveID of 0, gives null.
        Device targetDevice = DiplomatApplication.getInstance().getSession().getCurrentController().getDeviceForThermostat(this);

        if (targetDevice == null || targetDevice.getInteger("zwaveID") == 0) {
            setting = null;
        } else {
            setting = new DeviceSetting();

            setting.put("settingType", SettingCategory.ZWAVE.ordinal());
            setting.put("id", targetDevice.getInteger("zwaveID"));
            setting.put("deviceType", targetDevice.getInteger("deviceType"));
            setting.put("setValue", true);

            ByteBuffer bb = ByteBuffer.allocate(Integer.SIZE / 8);

            // The bytes, most significant first, are 0, the energy-save flag (0 on, 255 off), the
            // mode ordinal (255 for Ignore) and the low byte of the setpoint. Example: a mode with
            // ordinal 1, energy save off and setpoint 72 gives 0x00FF0148.
            if (getMode() == ThermostatMode.Ignore) {
                bb.put(2, Integer.valueOf(255).byteValue());
                // With clamp off, resolveSetpoint returns the stored setpoint and stores the
                // fallback only when the setpoint is missing. Building a setting can therefore
                // change this thermostat.
                bb.put(3, resolveSetpoint(Integer.valueOf(255), false).byteValue());
            } else {
                bb.put(2, Integer.valueOf(getMode().ordinal()).byteValue());
                if (getMode().equals(ThermostatMode.Auto)) {
                    bb.put(3, resolveSetpoint(Integer.valueOf(255), false).byteValue());
                } else {
                    bb.put(3, resolveSetpoint(Integer.valueOf(70), false).byteValue());
                }
            }

            bb.put(1, Integer.valueOf(isEnergySaveMode() ? 0 : 255).byteValue());

            bb.put(0, Integer.valueOf(0).byteValue());

            int newSetting = bb.getInt();
            // The same packed integer goes into both setting and value.
            setting.put("setting", newSetting);
            setting.put("value", newSetting);
        }

        return setting;
    }

    public Thermostat deepCopy() {
        Thermostat t = new Thermostat();

        try {
            // Round-trips through a JSON string so the copy shares no objects with this one.
            t.mergeFrom(new JSONObject(this.toJsonObject().toString()));
            // The caches are copied after the merge so that they equal this object's caches,
            // including an off setpoint that was never packed into setTemp.
            t.energySaveCoolSetpoint = energySaveCoolSetpoint;
            t.coolSetpoint = coolSetpoint;
            t.energySaveHeatSetpoint = energySaveHeatSetpoint;
            t.heatSetpoint = heatSetpoint;
            t.offSetpoint = offSetpoint;
        } catch (JSONException jex) {
            // On failure the copy is still returned, holding whatever the merge managed to fill.
            DiplomatLog.logDebug("Diplo/ZD/GDC", "Failure making deep copy of: " + this);
        }

        return t;
    }

}
