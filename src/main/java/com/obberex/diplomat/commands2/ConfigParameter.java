package com.obberex.diplomat.commands2;

import com.obberex.diplomat.category.ButtonEvent;
import com.obberex.diplomat.category.InputType;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ConfigParameter represents a single element of a device's configuration parameters,
 * typically retrieved as a set of such parameters from the device's DeviceStateDocument.
 *
 */
public class ConfigParameter implements Comparable, Cloneable {

    /**
     * Holds the caller's object directly rather than a copy. It is null only when constructed from
     * null; most accessors check for that first.
     */
    private JSONObject json;

    @Override
    public Object clone()  throws CloneNotSupportedException{
        // Delegates to copy(), which makes a deep copy by re-parsing the JSON text.
        return this.copy();
    }

    /**
     * Create a new configuration parameter with an empty JSON object.
     */
    public ConfigParameter() {
        json = new JSONObject();
    }

    /**
     * Create a configuration parameter from a JSON-formatted message
     *
     * @param parameterJson JSONObject containing a single parameter contained in a configuration (array) object
     */
    public ConfigParameter(JSONObject parameterJson) {
        json = parameterJson;
    }

    /**
     * Returns whether or not the stored value of the parameter is empty
     *
     * @return true if the parameter has no stored value
     */
    public boolean isValueEmpty() {
        // JSON null is stored as JSONObject.NULL, so an explicit null counts as a value here. With
        // no json at all this returns false.
        return json != null && json.opt("value") == null;
    }
    /**
     * Returns the ID corresponding to the configuration parameter.
     **/
    public Integer getId() {
        // optInt coerces the stored value, so "5" gives 5, and a present non-numeric id gives 0
        // rather than null.
        return json != null && json.opt("id") != null ? json.optInt("id") : null;
    }

    /**
     * Returns the name corresponding to the configuration parameter.
     **/
    public String getName(){
        return json != null && json.opt("name") != null ? json.optString("name") : null;
    }

    /**
     * Returns the placeholder corresponding to the configuration parameter.
     **/
    public String getPlaceholder(){
        return json != null && json.opt("placeholder") != null ? json.optString("placeholder") : null;
    }

    /**
     * Returns the label corresponding to the configuration parameter.
     **/
    public String getLabel(){
        return json != null && json.opt("label") != null ? json.optString("label") : null;
    }

    /**
     * Returns the order corresponding to the configuration parameter.
     **/
    public Integer getOrder() {
        return json != null && json.opt("order") != null ? json.optInt("order") : null;
    }

    /**
     * Returns the input type corresponding to the configuration parameter,
     * or null if missing or invalid.
     **/
    public InputType getType(){
        // The text must match an InputType constant name exactly, including case. Unknown names
        // are logged and fall through to null.
        if (json != null && json.opt("type") != null) {
            try {
                return InputType.valueOf(json.optString("type"));
            } catch(IllegalArgumentException e) {
                DiplomatLog.logException("Diplo/CP/GT", "Invalid parameter type: " + json.optString("type"), e);
            } catch (NullPointerException e) {
                DiplomatLog.logException("Diplo/CP/GT", "Invalid parameter type: " + json.optString("type"), e);
            }
        }

        return null;
    }

    /**
     * Indicates whether the configuration parameter is hidden.
     * Corresponds to the "hidden" JSON element stored in the device configuration.
     **/
    public Boolean isHidden() {
        // This is three-valued: null when absent, otherwise optBoolean, where anything other than
        // true or "true" reads as false.
        return json != null && json.opt("hidden") != null ? json.optBoolean("hidden") : null;
    }

    /**
     * Returns whether the parameter is required.
     **/
    public Boolean isRequired() {
        return json != null && json.opt("required") != null ? json.optBoolean("required") : null;
    }

    /**
     * Returns whether the parameter is marked as advanced.
     **/
    public Boolean isAdvanced() {
        return json != null && json.opt("advanced") != null ? json.optBoolean("advanced") : null;
    }

    /**
     * Returns the "exit" flag of the parameter, false if not set.
     */
    public Boolean isExit() {
        // Unlike the other flags, a missing "exit" gives false instead of null.
        return json != null && json.opt("exit") != null ? json.optBoolean("exit") : false;
    }

    /**
     * Returns the event types listed for this parameter, skipping invalid ones.
     */
    public List<ButtonEvent> getEvents(){
        List<ButtonEvent> result = new ArrayList<>();

        // "event" must be an array of ButtonEvent names. A single string value here gives an empty
        // list.
        JSONArray jsonArray = json.optJSONArray("event");

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    result.add(ButtonEvent.valueOf(jsonArray.optString(i)));
                } catch(IllegalArgumentException e) {
                    DiplomatLog.logException("Diplo/CP/CPET", "Invalid event type: " + jsonArray.optString(i), e);
                } catch (NullPointerException e) {
                    DiplomatLog.logException("Diplo/CP/CPET", "Invalid event type: " + jsonArray.optString(i), e);
                }
            }
        }

        return result;
    }

    /**
     * Use to set an event for this parameter
     */
    public void setEvent(ButtonEvent events) {
        // Replaces any existing event list with a one-element array. A null argument leaves the
        // list unchanged.
        if (events != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(events.name());
                json.put("event", jsonArray);
            } catch (JSONException je) {
                DiplomatLog.logWarning("Diplo/CP/SET", "Cannot set event type for configuration parameter: " + events.name());
            }
        }
    }

    /**
     * Returns the delay of the configuration parameter, null if not set.
     **/
    public Integer getDelay() {
        return json != null && json.opt("delay") != null ? json.optInt("delay") : null;
    }

    /**
     * Returns the minimum range of the configuration parameter, null if not set
     */
    public Integer getMin() {
        return json != null && json.opt("min") != null ? json.optInt("min") : null;
    }

    /**
     * Returns the maximum range of the configuration parameter, null if not set
     */
    public Integer getMax() {
        return json != null && json.opt("max") != null ? json.optInt("max") : null;
    }

    /**
     * Returns the value stored for this configuration parameter, as a string
     */
    public String getValue() {
        // optString converts non-string values, so a value stored by setBooleanValue reads back as
        // "true" or "false".
        return json != null && json.opt("value") != null ? json.optString("value") : null;
    }

    /**
     * Sets the value of this configuration parameter, as a string
     */
    public void setValue(String value) {
        if (json != null) {
            try {
                // Passing null removes the "value" key, after which isValueEmpty() returns true.
                json.put("value", value);
            } catch (JSONException je) {
                DiplomatLog.logException("Diplo/CP/SV","Invalid value for parameter("+this.getLabel()+":"+value+")", je);
            }
        }
    }

    /**
     * Sets the value of this configuration parameter, as a boolean
     */
    public void setBooleanValue(boolean value) {
        if (json != null) {
            try {
                json.put("value", value);
            } catch (JSONException je) {
                DiplomatLog.logException("Diplo/CP/SV","Invalid value for parameter("+this.getLabel()+":"+value+")", je);
            }
        }
    }

    /**
     * Returns a reference to the JSON Object parsed into the config parameter
     */
    public JSONObject getJson() {
        // This is the live object. Changes made through it change this parameter and any document
        // array that holds it.
        return json;
    }

    @Override
    public int compareTo(Object o) {
        // Ids are compared numerically, e.g. 2 sorts before 10. A parameter without an id sorts
        // ahead of one that has an id. A non-ConfigParameter argument always gives 1.
        if (o instanceof ConfigParameter) {
            ConfigParameter other = (ConfigParameter)o;

            if (this.getId() != null && other.getId() != null) {
                return this.getId().compareTo(other.getId());
            } else if (this.getId() == null && other.getId() != null) {
                return -1;
            } else if (this.getId() == null) {
                return 0;
            }
        }

        return 1;
    }

    /**
     * Copy this ConfigParameter
     *
     * @return Copy of this ConfigParameter, copied over from the JSON object, or null if the JSON can't be copied
     * @throws CloneNotSupportedException as declared by Object.clone()
     */
    public ConfigParameter copy() throws CloneNotSupportedException{
        // The result is discarded. The call keeps Object.clone()'s contract, and because this
        // class implements Cloneable it does not throw.
        super.clone();
        ConfigParameter copy = null;

        try {
            // Round-tripping through the JSON text gives an independent tree. A parse failure is
            // logged and the method returns null.
            JSONObject jsonCopy = new JSONObject(this.getJson().toString());

            copy = new ConfigParameter(jsonCopy);
        } catch (JSONException je) {
            DiplomatLog.logException("Diplo/CP/C", "Can't make a copy of the json", je);
        }

        return copy;
    }

    /**
     * Returns whether this parameter is disabled
     *
     * @return a boolean indicating whether this parameter is disabled
     */
    public Boolean isDisabled() {
        return json != null && json.opt("disabled") != null ? json.optBoolean("disabled") : null;
    }
}
