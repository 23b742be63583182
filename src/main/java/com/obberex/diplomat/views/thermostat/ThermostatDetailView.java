/*
 * Shows one thermostat either as a compact list row or as a detail screen built from the device's
 * local document. There, state descriptors list the modes, setpoints and labels, and state values
 * hold the current settings. bindContent builds the system, fan and away radio groups and the
 * energy-save switch once; updateDisplay then redraws from the document and runs again after each
 * listener, refresh and energy-save change. User choices go out through the ValueCallbacks side of
 * the same device object, by way of the listener classes and the nested SetpointAdjuster. Setpoint
 * steps keep linked setpoints of one system mode a configured distance apart by moving a
 * neighbouring setpoint first.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.ValueCallbacks;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.DynamicRadioGroup;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ModeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatDetailView extends GuardedDeviceView {

    /**
     * True for the list-row layout, where only the icon and the bottom temperature bar are drawn;
     * false for the detail layout with mode groups, the energy switch and setpoints.
     */
    private boolean compactMode = false;

    /**
     * The same object as device, cast to its command interface; package-visible so the listener
     * classes in this package can send values through it.
     */
    ValueCallbacks commands = null;

    /**
     * Package-visible so AwayModeListener can dim it while away; it stays null unless bindContent
     * finds system-mode items, so later code checks it before use.
     */
    DynamicRadioGroup systemModeGroup = null;
    private DynamicRadioGroup fanModeGroup = null;
    private DynamicRadioGroup awayModeGroup = null;

    private RadioButton energyOffButton;
    private RadioButton energyOnButton;

    private View energySavingsSection = null;
    /**
     * Becomes true once the document has an energySave state descriptor; no shown code sets it
     * back to false, so it stays on for the life of this view.
     */
    private boolean energySaveEnabled = false;

    public ThermostatDetailView(ObberexJsonObject options, String[] ids, int componentIndex, BaseDevice baseDevice, boolean compactMode) {
        super(options, ids, componentIndex);

        // The constructor requires baseDevice to implement ValueCallbacks and options to be a
        // Device; otherwise these casts throw ClassCastException.
        this.commands = (ValueCallbacks) baseDevice;
        this.device = baseDevice;
        this.model = (Device) options;
        this.compactMode = compactMode;
    }

    @Override
    public void bindContent() {
        super.bindContent();
        // Read once here for the initial selections and the energy switch; updateDisplay reads it
        // again on every redraw.
        String systemMode = (String) device.getLocalDocument().getStateValue(new String[]{"systemMode"});

        // Fall back to NC if the system mode is unknown in local mode
        if ((systemMode == null) && (device.getMode() == ConnectionScope.LOCAL))
            systemMode = "NC";

        // The compact layout only draws the bottom bar and a fixed icon, so none of the radio
        // groups are built and their fields stay null.
        if (compactMode) {
            // List view
            if (!(Boolean) device.getLocalDocument().getDeviceDescriptorValue("requiresForcedRefresh"))
                updateBottomBar();

            ImageView thermProImage = (ImageView) itemView.findViewById(R.id.image_listitem_device_icon);
            thermProImage.setImageDrawable(itemView.getResources().getDrawable(R.drawable.icn03comfort_01_ph));
        }
        else {
            // Detail view

            // Check for energy save
            if (device.getLocalDocument().getStateDescriptorValue("energySave") != null)
                energySaveEnabled = true;

            // The section is only shown when the descriptor exists; setupEnergySave may hide it
            // again when the current system mode is not among its supported modes.
            if (energySaveEnabled) {
                energySavingsSection = itemView.findViewById(R.id.energy_savings_section);
                energySavingsSection.setVisibility(View.VISIBLE);
                Boolean energySave = (Boolean) device.getLocalDocument().getStateValue(new String[]{"energySave"});
                if (energySave == null)
                    energySave = false;

                setupEnergySave(systemMode, energySave);
            }

            // Display order of the system modes
            String[] sortedKeys = {
                    "cool",
                    "heat",
                    "auto",
                    "off",
                    "NC",
                    "Ignore"};

            // Each item is an object with value and label strings; optString gives "" for a
            // missing field.
            JSONArray systemModes = (JSONArray) device.getLocalDocument().getStateDescriptorValue("systemMode", "items");

            if (systemModes != null) {
                // The TreeMap orders keys by their position in sortedKeys, so buttons appear as
                // cool, heat, auto, off, NC whatever the descriptor order. Keys absent from
                // sortedKeys all rank -1: they sort first and compare equal to one another, so
                // only the first such key stays in the map, carrying the label of the last one
                // put.
                Map<String, String> sortedMap = new TreeMap<String, String>(new ModeComparator(sortedKeys));

                for (int i = 0; i < systemModes.length(); i++) {
                    JSONObject opt = systemModes.optJSONObject(i);
                    sortedMap.put(opt.optString("value"), opt.optString("label"));
                }

                // For local control, patch in the Ignore option
                if (device.getMode() == ConnectionScope.LOCAL)
                    sortedMap.put("NC", "Ignore");

                // By now, in local mode, the map also holds NC labelled Ignore, replacing any NC
                // label from the descriptor, so the NC fallback chosen above has a button to
                // select.
                systemModeGroup = (DynamicRadioGroup) this.getItemView().findViewById(R.id.radiogrp_systemmodes_container);
                systemModeGroup.setButtonLabelsAndValues(sortedMap);
                // The stored system mode value is selected as is.
                systemModeGroup.setSelectedButtonValue(systemMode);
                systemModeGroup.setRadioGroupListener(new SystemModeListener2(this));
            }

            JSONArray fanModeArray = (JSONArray) device.getLocalDocument().getStateDescriptorValue("fanMode", "items");
            // A missing fan value becomes "", which only matches an item whose value is missing or
            // empty, so usually no button is checked.
            String fanDataIfAny = (String) device.getLocalDocument().getStateValue(new String[]{"fanMode"});
            if (fanDataIfAny == null)
                fanDataIfAny = "";

            if (fanModeArray != null) {
                TextView fanModeLabel = (TextView) itemView.findViewById(R.id.therm_fan_mode_label);
                TextView fanModeTopLabel = (TextView) itemView.findViewById(R.id.therm_fan_mode_label_top);
                String fanLabel = (String) device.getLocalDocument().getStateDescriptorValue("fanMode", "label");
                if (fanLabel == null)
                    fanLabel = "Fan";
                if (fanModeLabel != null) {
                    fanModeLabel.setVisibility(View.VISIBLE);
                    fanModeLabel.setText(fanLabel);
                }
                if (fanModeTopLabel != null) {
                    fanModeTopLabel.setVisibility(View.VISIBLE);
                    fanModeTopLabel.setText(fanLabel);
                }

                LinkedHashMap<String, String> fanModeDataMap = new LinkedHashMap<String, String>();

                // Stays -1 when the current value matches no item, and the check call below is
                // then skipped; if several items share the value, the last match wins.
                int fanModeCheckedIndex = -1;
                for (int i = 0; i < fanModeArray.length(); i++) {
                    JSONObject opt = fanModeArray.optJSONObject(i);
                    fanModeDataMap.put(opt.optString("value"), opt.optString("label"));

                    if (fanDataIfAny.equals(opt.optString("value")))
                        fanModeCheckedIndex = i;
                }

                fanModeGroup = (DynamicRadioGroup) itemView.findViewById(R.id.radiogrp_detail_statetherm_fanmode);
                fanModeGroup.setButtonLabelsAndValues(fanModeDataMap);
                fanModeGroup.setSelectedButtonValue(fanDataIfAny);
                fanModeGroup.setRadioGroupListener(new FanModeListener2(this));

                if (fanModeCheckedIndex >= 0)
                    fanModeGroup.check(fanModeCheckedIndex);

                // For local control, hide the fan mode and its label
                if (device.getMode() == ConnectionScope.LOCAL) {
                    // In local mode the group and its lower label are built but hidden; the top
                    // label's wrapper is hidden later by updateDisplay.
                    fanModeGroup.setVisibility(View.GONE);
                    if (fanModeLabel != null)
                        fanModeLabel.setVisibility(View.GONE);
                }
            } else {
                // Without fan items the whole fan control area is hidden and fanModeGroup stays
                // null.
                LinearLayout fanControlWrapper = (LinearLayout) itemView.findViewById(R.id.therm_fan_control_wrapper);
                if (fanControlWrapper != null)
                    fanControlWrapper.setVisibility(View.GONE);
            }

            // AWAY MODE
            setupAwayMode();
            // END AWAY MODE

            // Local mode: clear the fan mode value
            if (device.getMode() == ConnectionScope.LOCAL) {
                try {
                    // Runs after the fan group was built and selected, so in local mode
                    // updateDisplay finds no fan value and clears the fan text.
                    device.getLocalDocument().removeState(new String[]{"fanMode"});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // First full redraw; it relies on the group fields set above to sync their selections.
            updateDisplay();
        }

    }

    /**
     * Builds the away-mode group like the fan group, but a missing value defaults to "home" and
     * the first option is checked when nothing matches; without away items the away control area
     * is hidden.
     */
    private void setupAwayMode() {
        JSONArray awayModeArray = (JSONArray) device.getLocalDocument().getStateDescriptorValue("awayMode", "items");
        String awayModeDataIfAny = (String) device.getLocalDocument().getStateValue(new String[]{"awayMode"});
        if (awayModeDataIfAny == null)
            awayModeDataIfAny = "home";

        if (awayModeArray != null) {
            TextView awayModeLabel = (TextView) itemView.findViewById(R.id.therm_awaymode_label);

            String awayModeLabelText = (String) device.getLocalDocument().getStateDescriptorValue("awayMode", "label");
            if (awayModeLabelText == null)
                awayModeLabelText = "Away Status";
            if (awayModeLabel != null) {
                awayModeLabel.setVisibility(View.VISIBLE);
                awayModeLabel.setText(awayModeLabelText);
            }

            // Starts at 0, so when the stored or default value matches no item the first option is
            // still checked.
            int awayModeCheckedIndex = 0;
            LinkedHashMap<String, String> awayDataMap = new LinkedHashMap<String, String>();
            for (int i = 0; i < awayModeArray.length(); i++) {
                JSONObject opt = awayModeArray.optJSONObject(i);
                awayDataMap.put(opt.optString("value"), opt.optString("label"));

                if (awayModeDataIfAny.equals(opt.optString("value")))
                    awayModeCheckedIndex = i;
            }

            awayModeGroup = (DynamicRadioGroup) this.getItemView().findViewById(R.id.radiogrp_detail_statetherm_awaymode);
            awayModeGroup.setButtonLabelsAndValues(awayDataMap);
            awayModeGroup.setSelectedButtonValue(awayModeDataIfAny);
            // AwayModeListener both sends the choice and writes it into the local document, so the
            // redraw it triggers already sees the new away value.
            awayModeGroup.setRadioGroupListener(new AwayModeListener(this));
            awayModeGroup.check(awayModeCheckedIndex);
        } else {
            LinearLayout awayControlWrapper = (LinearLayout) itemView.findViewById(R.id.therm_away_control_wrapper);
            if (awayControlWrapper != null)
                awayControlWrapper.setVisibility(View.GONE);
        }
    }


    /**
     * Orders mode keys by their index in the given array; both indexes lie between -1 and the
     * array length, so the subtraction cannot overflow. Example: "heat" against "cool" gives 1 - 0
     * = 1, so heat sorts after cool.
     */
    class ModeComparator implements Comparator<String> {
        List<String> _order;

        public ModeComparator(String[] order) {
            _order = Arrays.asList(order);
        }

        public int compareValues(String lhs, String rhs) {
            return _order.indexOf(lhs) - _order.indexOf(rhs);
        }

        @Override
        public int compare(String arg0, String arg1) {
            return compareValues(arg0, arg1);
        }
    }

    @Override
    public void refresh() {
        // Runs the base refresh first so updateDisplay redraws from the state that leaves behind,
        // then clears any busy spinner left by a setpoint command.
        super.refresh();
        updateDisplay();

        // Ask the UI flow controller to refresh as well
        DiplomatApplication.getInstance().getUiFlowController().hideBusySpinner();
    }

    /**
     * Redraws every value from the local document without rebuilding the radio groups; it can run
     * repeatedly because the setpoint rows are removed and inflated again each time.
     */
    final void updateDisplay() {
        if (compactMode) {
            // In compact mode only the bottom bar is redrawn, and only when the descriptor flag is
            // false.
            if (!(Boolean) device.getLocalDocument().getDeviceDescriptorValue("requiresCompleteStateUpdates"))
                updateBottomBar();
        } else {
            String systemMode = (String) device.getLocalDocument().getStateValue(new String[]{"systemMode"});
            String systemModeLabel = getItemLabel("systemMode", systemMode);

            // Fall back if the system mode is unknown in local mode
            if ((systemMode == null) && (device.getMode() == ConnectionScope.LOCAL)) {
                // The same local fallback as bindContent, here with the Ignore label, so the mode
                // text and selection show NC when no mode is stored.
                systemMode = "NC";
                systemModeLabel = "Ignore";
            }

            // Check for energy save
            Boolean energySave = null;
            if (device.getLocalDocument().getStateDescriptorValue("energySave") != null)
                energySaveEnabled = true;

            // energySave is false unless the switch is in use, so without energy save the plain
            // mode setpoints are picked below; with the switch in use a stored null reaches the
            // checks as null and matches no mode branch, so no setpoints are shown.
            energySave = false;

            if (energySaveEnabled) {
                energySave = (Boolean) device.getLocalDocument().getStateValue(new String[]{"energySave"});
                setupEnergySave(systemMode, energySave == null ? false : energySave);
            }

            // Hide the top fan display in local mode
            if (device.getMode() == ConnectionScope.LOCAL) {
                // Only hidden here, never shown again, so the top fan display stays gone once
                // local mode is seen.
                View divider = itemView.findViewById(R.id.therm_fan_mode_top_display_wrapper);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }

            String fanMode = (String) device.getLocalDocument().getStateValue(new String[]{"fanMode"});
            String fanModeLabel;
            if (fanMode == null)
                fanModeLabel = "";
            else
                fanModeLabel = getItemLabel("fanMode", fanMode);

            // The first component device, if there is one, supplies the current temperature
            // reading.
            ArrayList<Device> children = model.getComponentDevices();
            Device tempDevice = null;
            if (children.size() > 0)
                tempDevice = children.get(0);

            // Set temperature numbers and labels for setpoints
            LinearLayout setpointWrapper = (LinearLayout) itemView.findViewById(R.id.therm_setpoint_wrapper);
            // Cleared first so repeated redraws do not stack duplicate setpoint rows.
            setpointWrapper.removeAllViewsInLayout();

            JSONObject setPoints = (JSONObject) device.getLocalDocument().getStateDescriptorValue("setPoints");

            if (setPoints != null) {
                Iterator setPointKeys = setPoints.keys();
                String awayMode = (String) device.getLocalDocument().getStateValue(new String[]{"awayMode"});
                while (setPointKeys.hasNext()) {
                    String setPointKey = (String) setPointKeys.next();
                    JSONObject setPointValue = setPoints.optJSONObject(setPointKey);

                    // Pick the setpoints valid for the away, system and energy save modes

                    ArrayList<String> validSetpoints = new ArrayList<String>();
                    validSetpoints.add(systemMode);


                    // Picks the setpoint keys to show: away shows awayheat and awaycool whatever
                    // the mode. Otherwise the RawAuto, RawCool and RawHeat labels select plain or
                    // es-prefixed keys by energySave. A null mode or any other mode shows none,
                    // since every branch replaces the list. Example: the RawCool label with
                    // energySave true shows only escool.
                    if ((awayMode != null) && awayMode.equals("away")) {
                        validSetpoints.clear();
                        validSetpoints.add("awayheat");
                        validSetpoints.add("awaycool");
                    } else if (systemMode == null) {
                        validSetpoints.clear();
                    } else if (systemMode.equals(ThermostatMode.RawAuto.getLabel()) && (energySave != null) && (energySave == false)) {
                        validSetpoints.clear();
                        validSetpoints.add("autoheat");
                        validSetpoints.add("autocool");
                    } else if (systemMode.equals(ThermostatMode.RawAuto.getLabel()) && (energySaveEnabled == true) && (energySave != null) && (energySave == true)) {
                        validSetpoints.clear();
                        validSetpoints.add("esautoheat");
                        validSetpoints.add("esautocool");
                    } else if (systemMode.equals(ThermostatMode.RawCool.getLabel()) && (energySave != null) && (energySave == true)) {
                        validSetpoints.clear();
                        validSetpoints.add("escool");
                    } else if (systemMode.equals(ThermostatMode.RawCool.getLabel()) && (energySave != null) && (energySave == false)) {
                        validSetpoints.clear();
                        validSetpoints.add("cool");
                    } else if (systemMode.equals(ThermostatMode.RawHeat.getLabel()) && (energySave != null) && (energySave == true)) {
                        validSetpoints.clear();
                        validSetpoints.add("esheat");
                    } else if (systemMode.equals(ThermostatMode.RawHeat.getLabel()) && (energySave != null) && (energySave == false)) {
                        validSetpoints.clear();
                        validSetpoints.add("heat");
                    } else
                        validSetpoints.clear();


                    // Only keys that have a descriptor object and are valid for the current modes
                    // get a row.
                    if ((setPointValue == null) || !validSetpoints.contains(setPointKey))
                        continue;

                    JSONObject sp = (JSONObject) device.getLocalDocument().getStateValue(new String[]{"setPoints", setPointKey});
                    String unit = "";
                    // Without a stored value for this key the row shows 0 with a bare degree sign.
                    Integer degrees = 0;
                    if (sp != null) {
                        unit = sp.optString("units");
                        degrees = sp.optInt("degrees");
                    }
                    String label = setPointValue.optString("label");

                    LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.control_therm_setpoint, null);
                    TextView temperatureView = (TextView) itemLayout.findViewById(R.id.temp_value);

                    if (temperatureView != null) {
                        temperatureView.setText(degrees.toString());

                        // The number's color follows the setpoint key, for example heat or escool.
                        int colorTextView = ModeColors.getModeColor(DiplomatApplication.getInstance(), setPointKey);
                        temperatureView.setTextColor(colorTextView);
                    }

                    TextView unitsView = (TextView) itemLayout.findViewById(R.id.temp_units);
                    if (unitsView != null) {
                        unitsView.setText("\u00B0" + unit);
                    }

                    TextView labelView = (TextView) itemLayout.findViewById(R.id.temp_label);
                    if (labelView != null) {
                        labelView.setText(label);
                    }

                    View plusMinusControl = itemLayout.findViewById(R.id.temp_plus_minus_control);

                    // Plus and minus are hidden while a stored away value other than "home"
                    // exists, and wired when none is stored or it is home; each button gets its
                    // own adjuster stepping by one degree.
                    if (awayMode != null && !awayMode.equals("home")) {
                        if (plusMinusControl != null) {
                            View minusButton = plusMinusControl.findViewById(R.id.minus_button);
                            minusButton.setVisibility(View.GONE);
                            View plusButton = plusMinusControl.findViewById(R.id.plus_button);
                            plusButton.setVisibility(View.GONE);
                        }
                    } else {
                        if (plusMinusControl != null) {
                            View minusButton = plusMinusControl.findViewById(R.id.minus_button);
                            minusButton.setOnClickListener(new SetpointAdjuster(-1, setPointKey, temperatureView));
                            View plusButton = plusMinusControl.findViewById(R.id.plus_button);
                            plusButton.setOnClickListener(new SetpointAdjuster(1, setPointKey, temperatureView));
                        }
                    }

                    // Rows are appended in the descriptor's key iteration order.
                    setpointWrapper.addView(itemLayout);
                }
            }

            // Color the current temperature by system mode
            TextView currentTempView = (TextView) itemView.findViewById(R.id.text_current_temp);
            // The current-temperature color follows the system mode, which may be the NC fallback
            // or null.
            int colorCurrent = ModeColors.getModeColor(DiplomatApplication.getInstance(), systemMode);
            currentTempView.setTextColor(colorCurrent);

            TextView currentTempUnitsView = (TextView) itemView.findViewById(R.id.text_current_temp_units);

            // Get the current temp
            if (tempDevice != null) {
                // The child's multiLevelSensor state must be an Integer; the units text comes from
                // the child's config and is only set when present.
                String currentTemp = ((Integer) tempDevice.getDeviceStateInfo().getStateValue(new String[]{"multiLevelSensor"})).toString();
                String currentTempUnits = (String) tempDevice.getDeviceStateInfo().getConfigValue("units");
                if ((currentTempUnits != null) && (currentTempUnitsView != null))
                    currentTempUnitsView.setText(currentTempUnits);
                if (currentTemp != null)
                    currentTempView.setText(currentTemp);
            } else {
                // With no component device the current temperature shows the unavailable text.
                String unavailableText = DiplomatApplication.getInstance().getResources().getString(R.string.temperature_setpoint_na);
                currentTempView.setText(unavailableText);
            }

            if (systemMode != null) {
                if (systemModeLabel != null) {
                    ((TextView) itemView.findViewById(R.id.text_mode)).setText(systemModeLabel);
                }

                if (systemModeGroup != null) {
                    // The selection here comes from state, so the group's listener is switched off
                    // around setting it and back on after; fan and away use the same pattern.
                    systemModeGroup.setListenerDisabled(true);
                    systemModeGroup.setSelectedButtonValue(systemMode);
                    systemModeGroup.setListenerDisabled(false);
                }
            } else {
                // Clear the mode
                ((TextView) itemView.findViewById(R.id.text_mode)).setText("");
            }

            if (fanMode != null) {
                if (fanModeLabel != null) {
                    ((TextView) itemView.findViewById(R.id.text_fan)).setText(fanModeLabel);
                }

                if (fanModeGroup != null) {
                    fanModeGroup.setListenerDisabled(true);
                    fanModeGroup.setSelectedButtonValue(fanMode);
                    fanModeGroup.setListenerDisabled(false);
                }
            } else {
                // Clear the fan
                ((TextView) itemView.findViewById(R.id.text_fan)).setText("");
            }

            // Away mode
            String awayModeDataIfAny = (String) device.getLocalDocument().getStateValue(new String[]{"awayMode"});
            // The away selection is synced only when a value is stored; otherwise the group keeps
            // its current choice.
            if (awayModeDataIfAny != null) {
                if (awayModeGroup != null) {
                    awayModeGroup.setListenerDisabled(true);
                    awayModeGroup.setSelectedButtonValue(awayModeDataIfAny);
                    awayModeGroup.setListenerDisabled(false);
                }
            }
        }
    }

    /**
     * Fills the list row's bottom bar with the first component device's temperature, or the
     * unavailable text when there is none, using the "currently" format string plus a degree
     * suffix. The bar is re-enabled on every call and hidden in local mode.
     */
    private void updateBottomBar() {
        View bottomBar = itemView.findViewById(R.id.thermostat_list_bottom_bar);
        if (bottomBar != null) {
            TextView temperatureValue = (TextView) bottomBar.findViewById(R.id.label_temperature_value);

            ArrayList<Device> children = model.getComponentDevices();
            Device child = null;
            if (children.size() > 0)
                child = children.get(0);

            if (child != null) {
                String temperatureString = child.getDeviceStateInfo().getStateValue(new String[]{"multiLevelSensor"}).toString();
                temperatureValue.setText(String.format(getItemView().getResources().getString(R.string.temperature_sensor_currently), temperatureString) + getItemView().getResources().getString(R.string.temperature_degree));
            } else {
                String unavailableText = DiplomatApplication.getInstance().getResources().getString(R.string.temperature_setpoint_na);
                temperatureValue.setText(String.format(getItemView().getResources().getString(R.string.temperature_sensor_currently), unavailableText) + getItemView().getResources().getString(R.string.temperature_degree));
            }

            setViewEnabled(bottomBar, true);

            // Hide the bottom bar in local mode
            if (device.getMode() == ConnectionScope.LOCAL)
                bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows and wires the energy-save switch only when systemMode is in the descriptor's
     * supportedModes or is NC; otherwise it hides the section and returns before touching the
     * buttons. energySave decides which of the two buttons is checked.
     */
    private void setupEnergySave(String systemMode, Boolean energySave) {
        if (energySaveEnabled) {
            if (energySavingsSection == null)
                energySavingsSection = itemView.findViewById(R.id.energy_savings_section);
            energySavingsSection.setVisibility(View.VISIBLE);
            View energySaveSwitchView = energySavingsSection.findViewById(R.id.energy_savings_switch);
            energyOffButton = (RadioButton) energySaveSwitchView.findViewById(R.id.off);
            energyOnButton = (RadioButton) energySaveSwitchView.findViewById(R.id.on);

            JSONArray saveModes = (JSONArray) device.getLocalDocument().getStateDescriptorValue("energySave", "supportedModes");

            // Adding NC lets the local fallback mode count as supported.
            saveModes.put("NC");

            boolean disableEnergySave = true;
            for (int i = 0; i < saveModes.length(); i++) {
                // A null systemMode never equals an option, so the switch is hidden in that case.
                if (saveModes.optString(i).equals(systemMode)) {
                    disableEnergySave = false;
                    break;
                }
            }

            // If mode is unsupported by energy save switch, hide it and bail out
            if (disableEnergySave) {
                hideView(energySavingsSection, true);
                return;
            }

            // Mode is supported, enable energy savings switch
            setViewEnabled(energySavingsSection, true);
            setViewEnabled(energyOffButton, true);
            setViewEnabled(energyOnButton, true);

            // Set it to the appropriate state
            if (energyOffButton != null) {
                // Both buttons get their checked state and new listeners on every call, replacing
                // the listeners set by earlier calls.
                energyOffButton.setChecked(!energySave);
                energyOffButton.setOnClickListener(new EnergySaveOffClickListener(this));
            }

            if (energyOnButton != null) {
                energyOnButton.setChecked(energySave);
                energyOnButton.setOnClickListener(new EnergySaveOnClickListener(this));
            }
        }
    }

    private Integer getSetpointDegrees(String key) {
        // Returns null when the document has no degrees for the key; tryAdjust refuses a step for
        // both null and 0.
        return (Integer) device.getLocalDocument().getStateValue(new String[]{"setPoints", key, "degrees"});
    }

    /**
     * Returns the label of the first item in the key's descriptor whose value equals the given
     * value. It returns null when there are no items or no match, and also when value is null,
     * since optString never returns null. Example: fanMode items holding value "on" with label
     * "On" give "On" for "on".
     */
    private String getItemLabel(String key, String value) {
        JSONArray items = (JSONArray) device.getLocalDocument().getStateDescriptorValue(key, "items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if ((item != null) && item.optString("value").equals(value))
                    return item.optString("label");
            }
            return null;
        }
        return null;
    }

    /**
     * Checks the new value against inclusive bounds from the setpoint descriptor; optInt gives 0
     * for a missing bound. Example: min 60 and max 80 accept 60 and 80 but reject 81. Without a
     * document or descriptor it returns false, so the step is refused.
     */
    private boolean isSetpointInRange(String key, int newSetpoint) {
        if (device.getLocalDocument() != null) {
            JSONObject setpointData = (JSONObject) device.getLocalDocument().getStateDescriptorValue("setPoints", key);
            if (setpointData != null) {
                Integer min = setpointData.optInt("min");
                Integer max = setpointData.optInt("max");

                return newSetpoint >= min && newSetpoint <= max;
            }
        }

        // Default to false if there is no local document or no setpoint data
        return false;
    }

    /**
     * One adjuster per plus or minus button: delta is the step (+1 or -1 as created in
     * updateDisplay) and setPointKey names the setpoint it changes in the local document.
     */
    class SetpointAdjuster implements android.view.View.OnClickListener {
        int delta = 0;
        String setPointKey;
        TextView valueView = null;

        public SetpointAdjuster(int delta, String setPointKey, TextView valueView) {
            this.delta = delta;
            this.setPointKey = setPointKey;
            this.valueView = valueView;
        }

        /**
         * Lets SetpointCallback reach this view to refresh it once the command reports back.
         */
        ThermostatDetailView getOwner() {
            return ThermostatDetailView.this;
        }

        /**
         * Buttons are only disabled in compact mode (see setButtonsEnabled). A refused step
         * re-enables them inside tryAdjust and here only hides the spinner; an accepted step
         * leaves that to SetpointCallback.
         */
        @Override
        public void onClick(View arg0) {
            // Prevent the user from entering new values until the refresh comes through
            setButtonsEnabled(compactMode, false);

            // Only refresh if desired value was rejected in the first place
            if (!tryAdjust(setPointKey, delta, valueView))
                DiplomatApplication.getInstance().getUiFlowController().hideBusySpinner();
        }

        /**
         * Reads the current degrees (null or 0 is refused), adds delta and checks the range. It
         * then reads the delta rules of the setpoint's system mode, moves a too-close neighbour by
         * a recursive step, and finally sends its own value. It returns false when anything is
         * refused, and then no command is sent for this key. In a chain, each level passes its own
         * checks before recursing, so commands go out deepest neighbour first.
         */
        private boolean tryAdjust(String setPointKey, int delta, TextView valueView) {
            Integer setpoint = getSetpointDegrees(setPointKey);

            // Zero or missing degrees is treated as an invalid reading
            if (setpoint == null || setpoint == 0) {
                setButtonsEnabled(compactMode, true);
                return false;
            }

            Integer newSetpoint = setpoint + delta;

            if (!isSetpointInRange(setPointKey, newSetpoint)) {
                setButtonsEnabled(compactMode, true);
                return false;
            }

            JSONObject setPointValue = (JSONObject) device.getLocalDocument().getStateDescriptorValue("setPoints", setPointKey);

            // Fetch setpoint delta enforcement
            boolean enforceSetpointDelta = false;
            // These defaults mean no enforcement when the matching system-mode entry or its fields
            // are missing.
            int setpointDelta = 0;
            JSONArray systemModes = (JSONArray) device.getLocalDocument().getStateDescriptorValue("systemMode", "items");
            String nearestLowerSetpoint = null;
            String nearestUpperSetpoint = null;
            // Looks for the system-mode entry whose value equals the setpoint descriptor's
            // systemMode. getString, getInt and getBoolean throw JSONException for missing fields;
            // the catch only prints it and moves on to the next entry, keeping whatever was read
            // before the failure.
            if (systemModes != null && setPointValue != null) {
                for (int i = 0; i < systemModes.length(); i++) {

                    try {
                        JSONObject systemMode = (JSONObject) systemModes.get(i);
                        if (systemMode.getString("value").equals(setPointValue.getString("systemMode"))) {
                            // System mode from the descriptor itself
                            setpointDelta = systemMode.getInt("setPointDelta");
                            enforceSetpointDelta = systemMode.getBoolean("enforceSetPointDelta");

                            JSONObject setpoints = (JSONObject) device.getLocalDocument().getStateDescriptorValue("setPoints");
                            if (setpoints != null) {
                                Iterator deltaKeys = setpoints.keys();

                                while (deltaKeys.hasNext()) {
                                    String key = (String) deltaKeys.next();

                                    JSONObject value = (JSONObject) setpoints.get(key);
                                    if ((value != null) && (value.getString("systemMode") != null))
                                        // Setpoints of the same system mode only
                                        if (value.getString("systemMode").equals(systemMode.getString("value"))) {
                                            // Energy save setpoints pair only with energy save setpoints

                                            if (setPointKey.contains("es") && !key.contains("es"))
                                                continue;

                                            if (!setPointKey.contains("es") && key.contains("es"))
                                                continue;

                                            // The es test is a substring check on key names, so a
                                            // setpoint pairs only with keys on the same side of
                                            // that test. A lower setPointDeltaOrder makes a key
                                            // the lower neighbour and a higher one the upper
                                            // neighbour; the last such key in iteration order
                                            // wins, and an equal order, including this key itself,
                                            // is ignored.
                                            int deltaOrder = value.getInt("setPointDeltaOrder");
                                            if (deltaOrder <= setPointValue.getInt("setPointDeltaOrder")) {
                                                if (deltaOrder < setPointValue.getInt("setPointDeltaOrder"))
                                                    nearestLowerSetpoint = key;
                                            } else
                                                nearestUpperSetpoint = key;
                                        }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Attempt to adjust the next closest inferior and superior setpoints if applicable
            if (enforceSetpointDelta) {
                // When raising, the upper neighbour must stay at least setPointDelta above the new
                // value; when lowering, the lower neighbour must stay that far below. Otherwise
                // the neighbour is moved just enough by a recursive step. A missing neighbour, or
                // one with no stored degrees, lets the step pass unchanged.
                boolean result = true;

                if (delta > 0) {
                    // Example: heat at 70 stepping +1 with setPointDelta 3 and cool above at 73;
                    // 73 >= 74 fails, so cool moves by 1 + 3 - (73 - 70) = 1 to 74.
                    if (nearestUpperSetpoint != null && getSetpointDegrees(nearestUpperSetpoint) != null && getSetpointDegrees(nearestUpperSetpoint) >= (newSetpoint + setpointDelta)) {
                        // OK, no action, setpoints match
                    } else if (nearestUpperSetpoint != null && getSetpointDegrees(nearestUpperSetpoint) != null) {
                        // Adjust the nearest superior setpoint
                        Integer nearestUpperDelta = delta + setpointDelta - (getSetpointDegrees(nearestUpperSetpoint) - setpoint);
                        result = tryAdjust(nearestUpperSetpoint, nearestUpperDelta, null);
                    }
                } else if (delta < 0) {
                    // Example: cool at 74 stepping -1 with setPointDelta 3 and heat below at 71;
                    // 71 <= 70 fails, so heat moves by -(1 + 3 - (74 - 71)) = -1 to 70.
                    if (nearestLowerSetpoint != null && getSetpointDegrees(nearestLowerSetpoint) != null && getSetpointDegrees(nearestLowerSetpoint) <= newSetpoint - setpointDelta) {
                        // OK, no action, setpoints match
                    } else if (nearestLowerSetpoint != null && getSetpointDegrees(nearestLowerSetpoint) != null) {
                        // Adjust the nearest inferior setpoint
                        Integer nearestLowerDelta = Math.abs(delta) + setpointDelta - (setpoint - getSetpointDegrees(nearestLowerSetpoint));
                        result = tryAdjust(nearestLowerSetpoint, -nearestLowerDelta, null);
                    }
                }

                // A refused neighbour (out of range, or null or 0 degrees) refuses this step too,
                // so neither value is sent.
                if (!result) {
                    return false;
                }
            }

            // Each accepted step sends its own command with its own SetpointCallback, which hides
            // the spinner and refreshes the view when the command reports a stop or update.
            commands.setIntValue(newSetpoint, setPointKey, new SetpointCallback(this));

            return true;
        }
    }


    // Utility method
    private void setButtonsEnabled(Boolean compactMode, Boolean enabled) {
        // Only the compact layout is affected; in the detail layout this does nothing.
        if (compactMode) {
            setViewEnabled(itemView.findViewById(R.id.minus_button), enabled);
            setViewEnabled(itemView.findViewById(R.id.plus_button), enabled);
        }
    }

    /**
     * Dims a disabled view to 30% opacity. For a DynamicRadioGroup each child button is also made
     * unclickable and dimmed, because setEnabled on a ViewGroup does not reach its children. A
     * null view is ignored.
     */
    void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            if (view instanceof DynamicRadioGroup) {
                for (int i = 0; i < ((DynamicRadioGroup) view).getChildCount(); i++) {
                    ((DynamicRadioGroup) view).getChildAt(i).setClickable(enabled);
                    ((DynamicRadioGroup) view).getChildAt(i).setAlpha(enabled ? (float) 1.0 : (float) 0.30);
                }
            }

            view.setEnabled(enabled);
            view.setAlpha(enabled ? (float) 1.0 : (float) 0.30);
        }
    }

    // Utility method
    @SuppressWarnings("unused")
    private void setViewVisibilityById(int id, boolean hidden) {
        hideView(itemView.findViewById(id), hidden);
    }

    // Utility method
    private void hideView(View view, boolean hidden) {
        // GONE removes the view from layout rather than just hiding it; a null view is ignored.
        if (view != null) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends the energy-save state with no completion listener and redraws at once, so the switch
     * shows whatever the local document holds until a later refresh.
     */
    void setEnergySaveEnabled(boolean state) {
        String systemMode = (String) device.getLocalDocument().getStateValue(new String[]{"systemMode"});

        // Local network error state: no special handling
        if ((systemMode == null) && (device.getMode() == ConnectionScope.LOCAL)) {
        }

        // Send the new energy save state
        commands.setBooleanValue(state, null);

        updateDisplay();
    }
}
