/*
 * Builds and keeps current a thermostat device card: system mode, fan mode and away mode radio
 * groups, an energy saving switch, set point rows with plus and minus buttons, and the current
 * temperature read from the first component device. bindContent reads descriptors from the
 * device's local document, fills and selects the groups and attaches their listeners, then calls
 * refreshDisplay and updateAwayMode. refreshDisplay runs again from refresh(), setAutoAwayMode and
 * the mode listeners, and each time it rebuilds the set point rows from scratch. Set point clicks
 * write through the ValueCallbacks view of the device and may first push a paired set point to
 * keep a minimum gap. When isNest is set, bind and refresh take a short path that only touches the
 * bottom bar and, on bind, the icon.
 */
package com.obberex.diplomat.views.thermostat;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.ValueCallbacks;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.ThermostatMode;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.DynamicRadioGroup;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ModeColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatControl extends GuardedDeviceView {
    /**
     * Energy saving off and on buttons, looked up again on every updateEnergySaving call and null
     * before the first one.
     */
    private RadioButton offButton;
    private RadioButton onButton;
    /**
     * When true, bindContent and refreshDisplay return early after the bottom bar, and
     * setPlusMinusEnabled acts; when false, setPlusMinusEnabled does nothing.
     */
    private boolean isNest = false;

    /**
     * The device seen through its ValueCallbacks interface; package-visible so FanModeListener and
     * SystemModeListener can write through it.
     */
    ValueCallbacks thermostatController = null;
    /**
     * Built in bindContent only when the systemMode descriptor has items and null otherwise; every
     * later use checks for null or goes through setViewEnabled, which ignores null.
     */
    DynamicRadioGroup systemModeGroup = null;
    private DynamicRadioGroup fanModeGroup = null;
    /**
     * Set by updateAwayMode, which bindContent calls after refreshDisplay, so during a first bind
     * refreshDisplay finds it null and skips the away sync.
     */
    private DynamicRadioGroup awayModeGroup = null;
    private View energySavingsSection = null;
    /**
     * Becomes true once an energySave state descriptor is seen, in bindContent or refreshDisplay;
     * nothing here sets it back to false.
     */
    private boolean energySaveEnabled = false;

    public ThermostatControl(ObberexJsonObject deviceInfo,
                             String[] allLabelsAndValues, int index, BaseDevice baseDevice, boolean isNest) {
        super(deviceInfo, allLabelsAndValues, index);
        // baseDevice must also implement ValueCallbacks or this cast throws ClassCastException;
        // the same object then serves as both device and controller.
        thermostatController = (ValueCallbacks) baseDevice;
        this.device = baseDevice;
        this.model = (Device) deviceInfo;
        this.isNest = isNest;
    }

    /**
     * Click handler for one set point's plus or minus button; delta is the signed step, such as
     * -0.5 or +1.0, added to the current value of setPointKey on each click.
     */
    class SetPointClickListener implements View.OnClickListener {
        final ThermostatControl thermostat = ThermostatControl.this;
        float delta;
        String setPointKey;
        TextView valueView = null;

        public SetPointClickListener(float delta, String setPointKey, TextView valueView) {
            this.delta = delta;
            this.setPointKey = setPointKey;
            this.valueView = valueView;
        }

        @Override
        public void onClick(View v) {
            // Disables the plus and minus buttons while a change is under way; setPlusMinusEnabled
            // only acts when isNest is set.
            ThermostatControl.this.setPlusMinusEnabled(Boolean.valueOf(ThermostatControl.this.isNest), Boolean.valueOf(false));
            // The progress dialog is hidden here only on failure; refresh() hides it as well after
            // redrawing.
            if (!trySetPoint(this.setPointKey, this.delta, this.valueView)) {
                DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
            }
        }

        /**
         * Writes current plus delta for tryKey and returns true, or returns false without writing
         * this key. A current value of 0, which getSetPointDegrees returns for missing or
         * non-numeric degrees, or a result outside the descriptor's min and max re-enables the
         * buttons and fails. When the matching systemMode item sets enforceSetPointDelta, a
         * neighbouring set point that would end closer than setPointDelta is first moved by a
         * recursive call, and a failure there stops this write.
         */
        private boolean trySetPoint(String tryKey, float delta, TextView valueView) {
            Float currentValue = ThermostatControl.this.getSetPointDegrees(tryKey);
            if (currentValue.floatValue() == 0.0f) {
                ThermostatControl.this.setPlusMinusEnabled(Boolean.valueOf(ThermostatControl.this.isNest), Boolean.valueOf(true));
                return false;
            }

            Float wantedValue = Float.valueOf(currentValue.floatValue() + delta);
            if (!ThermostatControl.this.isSetPointInRange(tryKey, wantedValue.floatValue())) {
                ThermostatControl.this.setPlusMinusEnabled(Boolean.valueOf(ThermostatControl.this.isNest), Boolean.valueOf(true));
                return false;
            }

            // The set point's descriptor names its systemMode and its setPointDeltaOrder, which
            // ranks it against the other set points of that mode.
            JSONObject setPoint = (JSONObject) ThermostatControl.this.device.getLocalDocument().getStateDescriptorValue("setPoints", tryKey);
            boolean enforceDelta = false;
            int setPointDelta = 0;
            String smallerSetPointKey = null;
            String higherSetPointKey = null;

            // Finds the systemMode item whose value equals this set point's systemMode to read the
            // gap rules, then scans every set point of that mode for neighbours. If several keys
            // rank above, or several below, the last one in the object's key order wins, not
            // necessarily the nearest.
            JSONArray items = (JSONArray) ThermostatControl.this.device.getLocalDocument().getStateDescriptorValue("systemMode", "items");
            String itemValue;
            if (items != null && setPoint != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject jsonObject = (JSONObject) items.opt(i);
                    itemValue = jsonObject.optString("value");
                    if (itemValue.equals(setPoint.optString("systemMode"))) {
                        setPointDelta = jsonObject.optInt("setPointDelta");
                        enforceDelta = jsonObject.optBoolean("enforceSetPointDelta");
                        JSONObject allSetPoints = (JSONObject) ThermostatControl.this.device.getLocalDocument().getStateDescriptorValue("setPoints");
                        if (allSetPoints != null) {
                            Iterator<String> it = allSetPoints.keys();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                JSONObject json = (JSONObject) allSetPoints.opt(key);
                                if (json != null && !json.optString("systemMode").isEmpty() && json.optString("systemMode").equals(jsonObject.optString("value"))) {
                                    // Pairs only keys that agree on containing "es": either both
                                    // contain it or neither does.
                                    if ((!tryKey.contains("es") || key.contains("es")) && (tryKey.contains("es") || !key.contains("es"))) {
                                        int setPointOrder = json.optInt("setPointDeltaOrder");
                                        // A key with an equal setPointDeltaOrder counts as neither
                                        // higher nor lower.
                                        if (setPointOrder > setPoint.optInt("setPointDeltaOrder")) {
                                            higherSetPointKey = key;
                                        }
                                        if (setPointOrder < setPoint.optInt("setPointDeltaOrder")) {
                                            smallerSetPointKey = key;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Only one of the two branches below can run for a click because they test the sign of
            // delta; a delta of zero runs neither.
            if (enforceDelta) {
                boolean foundSmallHolder = true;
                boolean foundHighHolder = true;

                // enforce delta for setpoint higher than modified setpoint
                if (delta > 0 && higherSetPointKey != null
                        && ThermostatControl.this.getSetPointDegrees(higherSetPointKey) != null
                        && ThermostatControl.this.getSetPointDegrees(higherSetPointKey).floatValue() < wantedValue.floatValue() + ((float) setPointDelta)) {
                    // Example raising by 1 with setPointDelta 3: current 70, higher neighbour 72,
                    // wanted 71. Since 72 < 71 + 3, difference = 1 + 3 - (72 - 70) = 2, so the
                    // neighbour is asked to move to 74, exactly 3 above 71.
                    float difference = delta + ((float) setPointDelta) - (ThermostatControl.this.getSetPointDegrees(higherSetPointKey).floatValue() - currentValue.floatValue());
                    foundHighHolder = trySetPoint(higherSetPointKey, difference, null);
                }

                // enforce delta for setpoint entry smaller than the modified one
                if (delta < 0 && smallerSetPointKey != null
                        && ThermostatControl.this.getSetPointDegrees(smallerSetPointKey) != null
                        && ThermostatControl.this.getSetPointDegrees(smallerSetPointKey).floatValue() > wantedValue.floatValue() - ((float) setPointDelta)) {
                    // Mirror of the upward case: lowering 74 by 1 with a lower neighbour at 72 and
                    // setPointDelta 3 gives wanted 73; 72 > 73 - 3, so the neighbour gets -(3 + 1
                    // - (74 - 72)) = -2 and moves to 70.
                    foundSmallHolder = trySetPoint(smallerSetPointKey, -(((float) setPointDelta) + Math.abs(delta) - (currentValue.floatValue() - ThermostatControl.this.getSetPointDegrees(smallerSetPointKey).floatValue())), null);
                }

                // If the neighbour could not move because its own zero or range check failed, this
                // set point is not written either.
                if (!(foundSmallHolder && foundHighHolder)) {
                    return false;
                }
            }

            // The write goes through the controller with a RefreshListener built around this click
            // listener; true is returned as soon as the call is made.
            ThermostatControl.this.thermostatController.setFloatValue(wantedValue.floatValue(), tryKey, new RefreshListener(this));
            return true;
        }
    }

    @Override
    public void bindContent() {
        String systemMode;
        boolean isBrandedBuild = false;
        // The two literals are equal, so isBrandedBuild is true here and the branded branches
        // below are the ones taken.
        if ("acmebrand".equals("acmebrand")) {
            isBrandedBuild = true;
        }
        super.bindContent();
        systemMode = (String) this.device.getLocalDocument().getStateValue(new String[]{"systemMode"});
        // In local mode a missing systemMode becomes "NC", the value carried by the optional
        // "Ignore" button added below.
        if (systemMode == null && this.device.getMode() == ConnectionScope.LOCAL) {
            systemMode = "NC";
        }

        // isNest devices get only the bottom bar, when requiresForcedRefresh is false, and the
        // icon; groups, set point rows and refreshDisplay are skipped. That descriptor must be
        // present, since unboxing a null Boolean throws.
        if (isNest) {
            Boolean requiresForcedRefresh = (Boolean) this.device.getLocalDocument().getDeviceDescriptorValue("requiresForcedRefresh");
            if (!requiresForcedRefresh.booleanValue()) {
                updateBottomBar();
            }
            ((ImageView) this.itemView.findViewById(R.id.image_listitem_device_icon)).setImageDrawable(this.itemView.getResources().getDrawable(R.drawable.icn03comfort_01_ph));
            return;
        }


        // Any energySave descriptor turns the energy saving section on; a missing energySave state
        // value is passed as off.
        if (this.device.getLocalDocument().getStateDescriptorValue("energySave") != null) {
            energySaveEnabled = true;
        }

        if (energySaveEnabled) {
            energySavingsSection = itemView.findViewById(R.id.energy_savings_section);
            energySavingsSection.setVisibility(View.VISIBLE);
            Boolean energySave = (Boolean) this.device.getLocalDocument().getStateValue(new String[]{"energySave"});
            updateEnergySaving(systemMode, energySave == null ? false : energySave.booleanValue());
        }

        JSONArray modeItems = (JSONArray) this.device.getLocalDocument().getStateDescriptorValue("systemMode", "items");
        if (modeItems != null) {
            // LinkedHashMap keeps the descriptor's item order for the buttons; a repeated value
            // keeps its first position but takes the later label.
            Map<String, String> modeLabels = new LinkedHashMap();
            for (int i = 0; i < modeItems.length(); i++) {
                JSONObject json = modeItems.optJSONObject(i);
                modeLabels.put(json.optString("value"), json.optString("label"));
            }
            // The extra "NC" button labelled "Ignore" is added only outside branded builds and
            // only in local mode.
            if (!isBrandedBuild && this.device.getMode() == ConnectionScope.LOCAL) {
                modeLabels.put("NC", "Ignore");
            }
            this.systemModeGroup = (DynamicRadioGroup) getItemView().findViewById(R.id.radiogrp_systemmodes_container);
            this.systemModeGroup.setButtonLabelsAndValues(modeLabels);
            // select the current system mode
            systemModeGroup.setSelectedButtonValue(systemMode);
            // The listener is attached only after the starting selection has been set.
            this.systemModeGroup.setRadioGroupListener(new SystemModeListener(this));
        }

        JSONArray fanModeItems = (JSONArray) this.device.getLocalDocument().getStateDescriptorValue("fanMode", "items");
        String fanModeValue = (String) this.device.getLocalDocument().getStateValue(new String[]{"fanMode"});

        // An empty string keeps the equals calls below free of null; it matches an item only if
        // that item's value is empty.
        if (fanModeValue == null) {
            fanModeValue = "";
        }

        // With no fan items, or in a branded build, the whole fan section is hidden and
        // fanModeGroup stays null.
        if (fanModeItems == null || isBrandedBuild) {
            LinearLayout fanSectionWrapper = (LinearLayout) this.itemView.findViewById(R.id.therm_fan_control_wrapper);
            if (fanSectionWrapper != null) {
                fanSectionWrapper.setVisibility(View.GONE);
            }
        } else {
            TextView fanModeLabel = (TextView) this.itemView.findViewById(R.id.therm_fan_mode_label);
            TextView fanModeLabelTop = (TextView) this.itemView.findViewById(R.id.therm_fan_mode_label_top);
            String fanLabelText = (String) this.device.getLocalDocument().getStateDescriptorValue("fanMode", "label");
            if (fanLabelText == null) {
                fanLabelText = "";
            }
            if (fanModeLabel != null) {
                fanModeLabel.setVisibility(View.VISIBLE);
                fanModeLabel.setText(fanLabelText);
            }

            if (fanModeLabelTop != null) {
                fanModeLabelTop.setVisibility(View.VISIBLE);
                fanModeLabelTop.setText(fanLabelText);
            }

            Map<String, String> fanModeLabels = new LinkedHashMap();
            // -1 means no item matched the current fan mode, and then no button is checked by
            // index.
            int radioIndex = -1;
            for (int i = 0; i < fanModeItems.length(); i++) {
                JSONObject item = fanModeItems.optJSONObject(i);
                fanModeLabels.put(item.optString("value"), item.optString("label"));
                if (fanModeValue.equals(item.optString("value"))) {
                    radioIndex = i;
                }
            }
            this.fanModeGroup = (DynamicRadioGroup) this.itemView.findViewById(R.id.radiogrp_detail_statetherm_fanmode);
            this.fanModeGroup.setButtonLabelsAndValues(fanModeLabels);
            this.fanModeGroup.setSelectedButtonValue(fanModeValue);
            this.fanModeGroup.setRadioGroupListener(new FanModeListener(this));
            if (radioIndex >= 0) {
                this.fanModeGroup.check(radioIndex);
            }
            // In local mode the fan group and its lower label are hidden; the top label is left as
            // set above.
            if (this.device.getMode() == ConnectionScope.LOCAL) {
                this.fanModeGroup.setVisibility(View.GONE);
                if (fanModeLabel != null) {
                    fanModeLabel.setVisibility(View.GONE);
                }

            }


        }

        if (this.device.getMode() == ConnectionScope.LOCAL) {

            LinearLayout awaycontrolSectionWrapper = (LinearLayout) this.itemView.findViewById(R.id.therm_away_control_wrapper);
            if (awaycontrolSectionWrapper != null) {
                if(isBrandedBuild) {
                    awaycontrolSectionWrapper.setVisibility(View.GONE);
                }
            }
            TextView activitiesMessage = (TextView) this.itemView.findViewById(R.id.therm_activities_message);
            if (activitiesMessage != null) {
                if(isBrandedBuild) {
                    activitiesMessage.setVisibility(View.VISIBLE);
                }
            }
            // Rewrites the local document before refreshDisplay and updateAwayMode run, so both
            // see no fanMode and an awayMode of "home": the fan texts are cleared and the away
            // control shows home. A JSONException is only printed and binding carries on.
            try {
                this.device.getLocalDocument().removeState(new String[]{"fanMode"});
                this.device.getLocalDocument().setStateValue("home", new String[]{"awayMode"});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // refreshDisplay runs before updateAwayMode, so on a first bind awayModeGroup is still
        // null when refreshDisplay tries to sync it.
        refreshDisplay();
        updateAwayMode();
    }

    /**
     * Treats a missing away value as "home", and only the exact value "away" disables the system
     * mode and fan controls. With awayMode items it labels, fills, selects and wires the away
     * group; without them it hides the away wrapper.
     */
    private void updateAwayMode() {
        JSONArray items = (JSONArray) this.device.getLocalDocument().getStateDescriptorValue("awayMode", "items");
        String awayModeValue = (String) this.device.getLocalDocument().getStateValue(new String[]{"awayMode"});
        if (awayModeValue == null || awayModeValue.equals("home")) {
            awayModeValue = "home";
        }

        setViewEnabled(this.systemModeGroup, !awayModeValue.equals("away"));
        updateFanModeEnabled(awayModeValue);

        if (items != null) {
            TextView awayModeLabel = (TextView) this.itemView.findViewById(R.id.therm_awaymode_label);
            String labelText = (String) this.device.getLocalDocument().getStateDescriptorValue("awayMode", "label");
            if (labelText == null) {
                // Fallback label used when the descriptor gives none.
                labelText = "Away Status";
            }
            if (awayModeLabel != null) {
                awayModeLabel.setVisibility(View.VISIBLE);
                awayModeLabel.setText(labelText);
            }
            Map<String, String> labels = new LinkedHashMap();
            // Starts at 0, so the first button is checked when no item matches, unlike the fan
            // group, which then checks nothing.
            int radioIndex = 0;
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                labels.put(item.optString("value"), item.optString("label"));
                if (awayModeValue.equals(item.optString("value"))) {
                    radioIndex = i;
                }

            }
            this.awayModeGroup = (DynamicRadioGroup) getItemView().findViewById(R.id.radiogrp_detail_statetherm_awaymode);
            this.awayModeGroup.setButtonLabelsAndValues(labels);
            this.awayModeGroup.setSelectedButtonValue(awayModeValue);
            this.awayModeGroup.setRadioGroupListener(new ArmModeListener(this));
            this.awayModeGroup.check(radioIndex);
            return;
        }
        LinearLayout awaycontrolSectionWrapper = (LinearLayout) this.itemView.findViewById(R.id.therm_away_control_wrapper);
        if (awaycontrolSectionWrapper != null) {
            awaycontrolSectionWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Package-visible; setViewEnabled ignores a null group or label, so this works even when the
     * fan section was never built.
     */
    void updateFanModeEnabled(String awayModeValue) {
        setViewEnabled(this.fanModeGroup, !awayModeValue.equals("away"));
        setViewEnabled((TextView) this.itemView.findViewById(R.id.therm_fan_mode_label), !awayModeValue.equals("away"));
    }

    @Override
    public void refresh() {
        super.refresh();
        refreshDisplay();
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }

    /**
     * Redraws all that follows device state: mode and fan texts, energy section, set point rows,
     * current temperature and group selections. It can run many times, since rows are removed and
     * rebuilt on each call and group syncs run with their listeners off.
     */
    final void refreshDisplay() {
        boolean isBrandedBuild = false;

        // As in bindContent, the literals are equal, so isBrandedBuild is true.
        if ("acmebrand".equals("acmebrand")) {
            isBrandedBuild = true;
        }

        // isNest devices only refresh the bottom bar, and only when requiresCompleteStateUpdates
        // is false; this is a different descriptor key from the one bindContent checks, and it
        // must be present to unbox.
        if (isNest) {
            Boolean requiresCompleteStateUpdates = (Boolean) this.device.getLocalDocument().getDeviceDescriptorValue("requiresCompleteStateUpdates");
            if (!requiresCompleteStateUpdates.booleanValue()) {
                updateBottomBar();
            }
            return;
        }

        String systemModeValue = (String) this.device.getLocalDocument().getStateValue(new String[]{"systemMode"});
        Boolean autoAway = (Boolean) this.device.getLocalDocument().getStateValue(new String[]{"autoAway"});
        // A missing autoAway counts as false; when true it replaces the mode text with "Auto-Away"
        // below.
        if (autoAway == null) {
            autoAway = Boolean.valueOf(false);
        } else {
            autoAway = (Boolean) this.device.getLocalDocument().getStateValue(new String[]{"autoAway"});
        }

        // Label from the systemMode items; null when the value is missing or not listed.
        String videSystemModeLabel = getItemLabel("systemMode", systemModeValue);
        // in local mode a missing system mode is shown as ignored
        if (systemModeValue == null) {
            if (this.device.getMode() == ConnectionScope.LOCAL) {
                videSystemModeLabel = "Ignore";
                systemModeValue = "NC";
            }
        }

        // check if we are showing energy save buttons
        if (this.device.getLocalDocument().getStateDescriptorValue("energySave") != null) {
            energySaveEnabled = true;
        }

        // Stays false when energy saving is not enabled, which steers the mode checks below to the
        // plain heat, cool, autoheat and autocool keys; when enabled it takes the state value,
        // which may be null.
        Boolean energySaveFlag = false;
        if (energySaveEnabled) {
            energySaveFlag = (Boolean) this.device.getLocalDocument().getStateValue(new String[]{"energySave"});
            // A null flag reaches the energy section as false but stays null for the set point
            // choice below, where every mode branch needs a non-null flag.
            updateEnergySaving(systemModeValue, energySaveFlag == null ? false : energySaveFlag.booleanValue());
        }

        // The top fan display is hidden in local mode or in a branded build.
        if (this.device.getMode() == ConnectionScope.LOCAL || isBrandedBuild) {
            View fanTopSection = this.itemView.findViewById(R.id.therm_fan_mode_top_display_wrapper);
            if (fanTopSection != null) {
                fanTopSection.setVisibility(View.GONE);
            }
        }

        // fanValue is the raw state and fanModeValue its item label, which is null when the value
        // is not among the fan items.
        String fanValue = (String) this.device.getLocalDocument().getStateValue(new String[]{"fanMode"});
        String fanModeValue = "";
        if (fanValue == null) {
            fanModeValue = "";
        } else {
            fanModeValue = getItemLabel("fanMode", fanValue);
        }

        LinearLayout controlRowWrapper = (LinearLayout) this.itemView.findViewById(R.id.therm_setpoint_wrapper);
        // Old rows are dropped first, since each call inflates a fresh row for every displayable
        // set point.
        controlRowWrapper.removeAllViewsInLayout();

        JSONObject setPoints = (JSONObject) this.device.getLocalDocument().getStateDescriptorValue("setPoints");
        if (setPoints != null) {
            Iterator<String> keys = setPoints.keys();

            String awayModeString = (String) this.device.getLocalDocument().getStateValue(new String[]{"awayMode"});
            // Only keys in displayableSetpoints get a row; the list is rebuilt for each key but
            // depends only on mode, away state and the energy flag. Example: a systemMode equal to
            // the RawCool label with the flag true shows only "escool"; in away mode only
            // "awayheat" and "awaycool" show, whatever the mode; a null or unlisted mode shows
            // none.
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject pointobj = setPoints.optJSONObject(key);
                List<String> displayableSetpoints = new ArrayList();
                displayableSetpoints.add(systemModeValue);
                if (awayModeString == null || !awayModeString.equals("away")) {
                    if (systemModeValue == null) {
                        displayableSetpoints.clear();
                    } else if (systemModeValue.equals(ThermostatMode.RawAuto.getLabel())
                            && energySaveFlag != null && !energySaveFlag) {
                        displayableSetpoints.clear();
                        displayableSetpoints.add("autoheat");
                        displayableSetpoints.add("autocool");

                    } else if (systemModeValue.equals(ThermostatMode.RawAuto.getLabel())
                            && energySaveEnabled && energySaveFlag != null && energySaveFlag) {
                        displayableSetpoints.clear();
                        displayableSetpoints.add("esautoheat");
                        displayableSetpoints.add("esautocool");

                    } else if (systemModeValue.equals(ThermostatMode.RawCool.getLabel())
                            && energySaveFlag != null && energySaveFlag) {
                        displayableSetpoints.clear();
                        displayableSetpoints.add("escool");
                    } else if (systemModeValue.equals(ThermostatMode.RawCool.getLabel())
                            && energySaveFlag != null && !energySaveFlag) {
                        displayableSetpoints.clear();
                        displayableSetpoints.add("cool");
                    } else if (systemModeValue.equals(ThermostatMode.RawHeat.getLabel())
                            && energySaveFlag != null && energySaveFlag) {
                        displayableSetpoints.clear();
                        displayableSetpoints.add("esheat");

                    } else if (systemModeValue.equals(ThermostatMode.RawHeat.getLabel())
                            && energySaveFlag != null && !energySaveFlag) {
                        displayableSetpoints.clear();
                        displayableSetpoints.add("heat");
                    } else {
                        displayableSetpoints.clear();
                    }
                } else {
                    displayableSetpoints.clear();
                    displayableSetpoints.add("awayheat");
                    displayableSetpoints.add("awaycool");
                }

                // A key is drawn only when it has a descriptor object and is in the displayable
                // list.
                if (!(pointobj == null || !displayableSetpoints.contains(key))) {
                    Float value;
                    String units;
                    JSONObject currentSetPoint = (JSONObject) this.device.getLocalDocument().getStateValue(new String[]{"setPoints", key});

                    // Degrees are accepted as Float, Integer or Double; any other type, or a
                    // missing state, shows as 0.
                    if (currentSetPoint != null) {
                        units = currentSetPoint.optString("units");
                        Object valueObj = currentSetPoint.opt("degrees");
                        if (valueObj == null) {
                            value = Float.valueOf(0.0f);
                        } else if (valueObj instanceof Float) {
                            value = (Float) valueObj;
                        } else if (valueObj instanceof Integer) {
                            value = Float.valueOf((float) ((Integer) valueObj).intValue());
                        } else {
                            if (valueObj instanceof Double) {
                                value = Float.valueOf(((Double) valueObj).floatValue());
                            } else {
                                value = Float.valueOf(0.0f);
                            }
                        }
                    } else {
                        units = "";
                        value = Float.valueOf(0.0f);
                    }
                    // Celsius set points step by 0.5 per click and all others by 1.0.
                    boolean shouldShowFahrenheitButton = units.equals("C");

                    LinearLayout row = (LinearLayout) LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.control_therm_setpoint_nest, null);
                    TextView valueTxt = (TextView) row.findViewById(R.id.temp_value);

                    if (valueTxt != null) {
                        String valueString = value.toString();
                        // split takes a regex, so the dot is quoted, otherwise it would match
                        // every character. Example: Float 21.0 prints "21.0" and shows as "21",
                        // while 21.5 stays "21.5".
                        String[] valueParts = valueString.split(Pattern.quote("."));
                        if (valueParts.length == 2 && valueParts[1].equals("0")) {
                            valueTxt.setText(valueParts[0]);
                        } else {
                            valueTxt.setText(valueString);
                        }

                        // The text color is chosen by the set point key.
                        valueTxt.setTextColor(ModeColors.getModeColor(DiplomatApplication.getInstance(), key));
                    }

                    TextView labelTxt = (TextView) row.findViewById(R.id.temp_label);
                    if (labelTxt != null) {
                        labelTxt.setText(pointobj.optString("label"));
                    }

                    View plusMinusControl = row.findViewById(R.id.temp_plus_minus_control);

                    // Buttons are wired only when awayMode is missing or "home"; any other away
                    // value hides them, leaving the set points read-only.
                    if (awayModeString == null || awayModeString.equals("home")) {
                        if (plusMinusControl != null) {
                            float delta;
                            if (shouldShowFahrenheitButton) {
                                delta = 0.5f;
                            } else {
                                delta = 1.0f;
                            }
                            plusMinusControl.findViewById(R.id.minus_button).setOnClickListener(new SetPointClickListener(delta * -1.0f, key, valueTxt));
                            plusMinusControl.findViewById(R.id.plus_button).setOnClickListener(new SetPointClickListener(delta, key, valueTxt));
                        }
                    } else if (plusMinusControl != null) {
                        plusMinusControl.findViewById(R.id.minus_button).setVisibility(View.GONE);
                        plusMinusControl.findViewById(R.id.plus_button).setVisibility(View.GONE);
                    }

                    controlRowWrapper.addView(row);
                }
            }
        }

        Device currentSensorDevice = null;
        // The first component device, if there is one, serves as the temperature sensor.
        ArrayList<Device> sensorDevices = this.model.getComponentDevices();
        if (sensorDevices.size() > 0) {
            currentSensorDevice = (Device) sensorDevices.get(0);
        }

        TextView currentTempTxt;
        TextView deciTxt;
        currentTempTxt = (TextView) this.itemView.findViewById(R.id.text_current_temp);
        if (currentTempTxt != null) {
            currentTempTxt.setTextColor(ModeColors.getModeColor(DiplomatApplication.getInstance(), systemModeValue));
        }

        TextView unitTxt = (TextView) this.itemView.findViewById(R.id.text_current_temp_units);
        if (unitTxt != null && currentSensorDevice != null) {
            String units = (String) currentSensorDevice.getDeviceStateInfo().getConfigValue("units");
            if (units != null) {
                unitTxt.setText(units);
            }
        }

        deciTxt = (TextView) this.itemView.findViewById(R.id.text_current_temp_decimal);

        if (deciTxt != null) {
            deciTxt.setTextColor(ModeColors.getModeColor(DiplomatApplication.getInstance(), systemModeValue));
        }

        // The reading is split at the dot: "21.5" shows "21" with decimal "5"; without a dot only
        // the whole part is set and the decimal view keeps its old text; a missing reading shows
        // "--".
        if (currentSensorDevice != null) {
            Object currentReading = currentSensorDevice.getDeviceStateInfo().getStateValue(new String[]{"multiLevelSensor"});
            String currentTemp = currentReading == null ? null : currentReading.toString();
            if (currentTemp == null) {
                if (currentTempTxt != null) {
                    currentTempTxt.setText("--");
                }
            } else {
                String[] separated = currentTemp.split(Pattern.quote("."));
                if (currentTempTxt != null) {
                    currentTempTxt.setText(separated[0]);
                }
                if (separated.length == 2 && deciTxt != null) {
                    deciTxt.setText(separated[1]);
                }
            }
        }

        // In local mode a null mode has already become "NC", so this branch is reached only
        // outside local mode; text_mode must exist in the layout.
        if (systemModeValue == null) {
            ((TextView) this.itemView.findViewById(R.id.text_mode)).setText("");
        } else {
            if (videSystemModeLabel != null) {
                TextView modeTxt = (TextView) this.itemView.findViewById(R.id.text_mode);
                // "Auto-Away" replaces the mode label only when a label was found for the mode.
                if (autoAway.booleanValue()) {
                    videSystemModeLabel = "Auto-Away";
                }
                modeTxt.setText(videSystemModeLabel);
            }
            if (this.systemModeGroup != null) {
                // The group's listener is disabled around this programmatic selection and
                // re-enabled right after; the fan and away groups below follow the same pattern.
                this.systemModeGroup.setListenerDisabled(true);
                this.systemModeGroup.setSelectedButtonValue(systemModeValue);
                this.systemModeGroup.setListenerDisabled(false);
            }
        }

        // A missing fan state clears both fan texts; both views must exist in the layout.
        if (fanValue == null) {
            ((TextView) this.itemView.findViewById(R.id.therm_fan_mode_label_top)).setText("");
            ((TextView) this.itemView.findViewById(R.id.text_fan)).setText("");
        } else {
            if (fanModeValue != null) {
                ((TextView) this.itemView.findViewById(R.id.text_fan)).setText(fanModeValue);
            }
            if (this.fanModeGroup != null) {
                this.fanModeGroup.setListenerDisabled(true);
                this.fanModeGroup.setSelectedButtonValue(fanValue);
                this.fanModeGroup.setListenerDisabled(false);
            }
        }

        String currentAwayMode = (String) this.device.getLocalDocument().getStateValue(new String[]{"awayMode"});
        // Synced only when a value exists and updateAwayMode has already built the group.
        if (currentAwayMode != null && this.awayModeGroup != null) {
            this.awayModeGroup.setListenerDisabled(true);
            this.awayModeGroup.setSelectedButtonValue(currentAwayMode);
            this.awayModeGroup.setListenerDisabled(false);
        }
    }

    /**
     * Writes the bottom bar's temperature line from the first component device's multiLevelSensor
     * reading, or the n/a string when there is no sensor device, then enables the bar and hides it
     * in local mode. Does nothing when the layout has no bottom bar.
     */
    private void updateBottomBar() {
        View bottomBar = this.itemView.findViewById(R.id.thermostat_list_bottom_bar);
        if (bottomBar != null) {
            TextView currentTempTxt = (TextView) bottomBar.findViewById(R.id.label_temperature_value);
            Device currentSensorDevice = null;
            ArrayList<Device> sensorDevices = this.model.getComponentDevices();
            if (sensorDevices.size() > 0) {
                currentSensorDevice = (Device) sensorDevices.get(0);
            }
            if (currentSensorDevice != null) {
                String currentTemp = currentSensorDevice.getDeviceStateInfo().getStateValue(new String[]{"multiLevelSensor"}).toString();
                // The text is the temperature_sensor_currently format filled with the reading,
                // followed by the temperature_degree string.
                currentTempTxt.setText(String.format(getItemView().getResources().getString(R.string.temperature_sensor_currently), new Object[]{currentTemp}) + getItemView().getResources().getString(R.string.temperature_degree));
            } else {
                String naStr = DiplomatApplication.getInstance().getResources().getString(R.string.temperature_setpoint_na);
                currentTempTxt.setText(String.format(getItemView().getResources().getString(R.string.temperature_sensor_currently), new Object[]{naStr}) + getItemView().getResources().getString(R.string.temperature_degree));
            }
            setViewEnabled(bottomBar, true);

            if (this.device.getMode() == ConnectionScope.LOCAL) {
                bottomBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the energy section and looks for systemModeValue in energySave's supportedModes.
     * enabled starts true and is cleared on a match, so an unsupported mode hides the section,
     * while a supported one shows both buttons enabled, checked from energySaveFlag and wired to
     * ClearFlagClickListener for off and SetFlagClickListener for on. Example: supportedModes
     * holding only "heat" and a mode of "cool" hides it.
     */
    private void updateEnergySaving(String systemModeValue, Boolean energySaveFlag) {
        boolean enabled = false;
        if (energySaveEnabled) {
            // Looked up only when bindContent has not already stored it.
            if (energySavingsSection == null) {
                energySavingsSection = itemView.findViewById(R.id.energy_savings_section);
            }
            energySavingsSection.setVisibility(View.VISIBLE);
            View savingSwitch = energySavingsSection.findViewById(R.id.energy_savings_switch);
            offButton = (RadioButton) savingSwitch.findViewById(R.id.off);
            onButton = (RadioButton) savingSwitch.findViewById(R.id.on);

            //get the supported systemModes to determine if energy saving is available
            JSONArray systemModeValues = (JSONArray) device.getLocalDocument().getStateDescriptorValue("energySave", "supportedModes");
            // supportedModes must be present whenever energySave is, since its length is read
            // without a null check.
            enabled = true;
            for (int i = 0; i < systemModeValues.length(); i++) {
                String value = systemModeValues.optString(i);
                if (value.equals(systemModeValue)) {
                    enabled = false;
                }
            }

            if (enabled) {
                setViewHidden(energySavingsSection, true);
            } else {
                setViewEnabled(energySavingsSection, true);
                setViewEnabled(offButton, true);
                setViewEnabled(onButton, true);

                if (offButton != null) {
                    // Off is checked when the flag is false and on when it is true, so one of the
                    // two ends up checked.
                    offButton.setChecked(!energySaveFlag);
                    offButton.setOnClickListener(new ClearFlagClickListener(this));
                }

                if (onButton != null) {
                    onButton.setChecked(energySaveFlag);
                    onButton.setOnClickListener(new SetFlagClickListener(this));
                }
            }
        }
    }

    /**
     * Acts only for isNest devices; the lookup spans the whole itemView, so it finds the first
     * minus and plus buttons in the tree.
     */
    private void setPlusMinusEnabled(Boolean isNest, Boolean enabled) {
        if (isNest) {
            setViewEnabled(itemView.findViewById(R.id.minus_button), enabled);
            setViewEnabled(itemView.findViewById(R.id.plus_button), enabled);
        }
    }

    /**
     * Returns the label of the first item under controlKey whose value equals value; null when
     * there are no items, no match, or value is null.
     */
    private String getItemLabel(String controlKey, String value) {
        JSONObject item;
        JSONArray jsonArray = (JSONArray) this.device.getLocalDocument().getStateDescriptorValue(controlKey, "items");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                item = jsonArray.optJSONObject(i);
                if (item != null && item.optString("value").equals(value)) {
                    return item.optString("label");
                }
            }
        }
        return null;
    }

    /**
     * Inclusive range check against the set point descriptor's min and max, where optInt yields 0
     * for a missing bound. Example: min 50 and max 90 accept 90 and reject 90.5. No document or no
     * descriptor counts as out of range.
     */
    private boolean isSetPointInRange(String setPointKey, float value) {
        if (this.device.getLocalDocument() != null) {
            JSONObject obj = (JSONObject) this.device.getLocalDocument().getStateDescriptorValue("setPoints", setPointKey);
            if (obj != null) {
                Integer min = obj.optInt("min");
                Integer max = obj.optInt("max");
                if (((float) min.intValue()) <= value && value <= ((float) max.intValue())) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Sends the auto-away flag through setBooleanValue with null as second argument, then redraws
     * at once.
     */
    void setAutoAwayMode(boolean setAutoAway) {
        if (((String) this.device.getLocalDocument().getStateValue(new String[]{"systemMode"})) == null && this.device.getMode() == ConnectionScope.LOCAL) {
        }
        this.thermostatController.setBooleanValue(setAutoAway, null);
        refreshDisplay();
    }

    /**
     * Greys a view out instead of hiding it: enabled views get alpha 1, disabled ones the
     * nest_thermostat_away_modes_alpha dimension. A null view is ignored.
     */
    void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            TypedValue typedAlpha = new TypedValue();
            view.getContext().getResources().getValue(R.dimen.nest_thermostat_away_modes_alpha, typedAlpha, true);
            float disabledAlpha = typedAlpha.getFloat();
            // setEnabled on a ViewGroup does not reach its children, so each DynamicRadioGroup
            // button is made non-clickable and faded one by one.
            if (view instanceof DynamicRadioGroup) {
                for (int i = 0; i < ((DynamicRadioGroup) view).getChildCount(); i++) {
                    ((DynamicRadioGroup) view).getChildAt(i).setClickable(enabled);
                    ((DynamicRadioGroup) view).getChildAt(i).setAlpha(enabled ? 1.0f : disabledAlpha);
                }
            }
            view.setEnabled(enabled);
            view.setClickable(enabled);
            view.setAlpha(enabled ? 1.0f : disabledAlpha);
        }
    }

    private void setViewHiddenById(int viewId, boolean hidden) {
        setViewHidden(this.itemView.findViewById(viewId), hidden);
    }

    /**
     * A null view is ignored, so a failed findViewById can be passed in directly.
     */
    private void setViewHidden(View view, boolean hidden) {
        if (view != null) {
            view.setVisibility(hidden ? 8 : 0);
        }
    }

    /**
     * Reads setPoints, key, degrees from the local state as a Float; it never returns null and
     * gives 0 for a missing value or any type other than Float, Integer or Double, which
     * trySetPoint treats as no usable value.
     */
    private Float getSetPointDegrees(String setPointKey) {
        Object currentValue = this.device.getLocalDocument().getStateValue(new String[]{"setPoints", setPointKey, "degrees"});
        if (currentValue != null) {
            if (currentValue instanceof Float) {
                return (Float) currentValue;
            }
            if (currentValue instanceof Integer) {
                return Float.valueOf((float) ((Integer) currentValue).intValue());
            }
            if (currentValue instanceof Double) {
                return Float.valueOf(((Double) currentValue).floatValue());
            }
        }
        return Float.valueOf(0.0f);
    }
}
