package com.obberex.diplomat.commands2;

import android.util.Log;

import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DeviceStateDocument contains |state| and |configuration| objects, mirroring the contents of
 * the state and configuration objects in the device's state document. Either object may be null.
 *
 */
public class DeviceStateDocument extends JSONObject {
    // inner objects held by the DeviceStateDocument, kept separately so that they can be accessed directly.
    private JSONObject state;
    /**
     * Elements are parameter objects. ConfigParameter instances wrap these elements directly, not
     * copies of them.
     */
    private JSONArray configuration;

    /**
     * Creates an empty DeviceStateDocument.
     */
    public DeviceStateDocument() {
        super();
    }

    /**
     * Sets the state and configuration objects for this DeviceStateDocument from a JSONObject
     *
     * @param json JSONObject containing either a |state| or |configuration| object, or both
     */
    public void updateFromJson(JSONObject json) {
        if (json != null) {
            // Both fields are replaced. A section missing from json sets its field to null and
            // removes the key from this document.
            state = json.optJSONObject("state");
            configuration = json.optJSONArray("configuration");

            try {
                this.put("state", state);
                this.put("configuration", configuration);
            } catch (JSONException e) {
                DiplomatLog.logDebug("Diplo/DSD/UFJ",
                        "Unable to update state or configuration object.");
            }
        }
    }

    /**
     * Update this state document from the "deviceStateDoc" element of the device's JSON structure.
     * @param device  device from whose JSON representation the state document is updated
     */
    public void updateFromDevice(final Device device) {
        if (device == null) {

            // A null device is only logged; the current contents stay as they are.
            DiplomatLog.logDebug("/DeviceStateDocument/updateFromDevice/Error!!"
                    , "exampleDevice: " + device);
        } else {
            this.updateFromJson(device.toJsonObject().optJSONObject("deviceStateDoc"));
        }
    }


    /**
     * Sets a value in the state object for this device state document.
     *
     * @param object Object to put.
     * @param path   sub-elements of the state object in which to place the object we are putting.
     */
    public void setStateValue(Object object, String... path) throws JSONException {
        if (state == null) {
            state = new JSONObject();
            // The new state object is linked into this document so that nested writes show up in
            // it.
            this.put("state", state);
        }
        this.putNested(state,object,path);
    }

    /**
     * Sets a value in an child object
     *
     * @param outer  outer child object in which to add the value represented by the object params
     * @param object the object to put
     * @param path   sub-elements of the state object in which to place the object we are putting.
     */
    private void putNested(JSONObject outer, Object object, String... path) throws JSONException {
        // An empty path or missing outer object is a silent no-op. JSON errors propagate to the
        // caller.
        if (outer == null || path.length == 0) {
            return;
        }

        for (int i=0; i<path.length-1; i++) {
            String p = path[i];
            JSONObject newOuter = outer.optJSONObject(p);
            if (newOuter == null) {
                newOuter = new JSONObject();
                // A non-object intermediate value is overwritten by a new object.
                outer.put(p,newOuter);
            }
            outer = newOuter;
        }

        if (outer != null) {
            // A null object removes the final key instead of storing null.
            outer.put(path[path.length-1],object);
        }
    }

    /**
     * Returns the object stored in a JSONObject at the location represented filled by the objects in path
     *
     * @param outer  JSONObject for which we are trying to return a value at {@code path}
     * @param path   sub-elements of the outer object leading to the value.
     * @return Object stored at the location specified, or null if none exists
     */
    private Object getNested(JSONObject outer, String... path) {
        Object object;

        // handle unexpected case
        if (outer == null) {
            return null;
        }

        if (path.length == 0) {
            return null;
        }


        // iterate to find the correct value for any values between the start and end of the JSONObject.
        for (int i=0; i<path.length-1; i++) {
            if ((outer = outer.optJSONObject(path[i])) == null)
                return null;
        }

        // return the value of the desired path element
        object = outer != null ? outer.opt(path[path.length-1]) : null;
        return object;
    }

    /**
     * Get the number of configuration parameters stored by the DeviceStateDocument
     *
     * @return number of parameters held by this DeviceStateDocument, 0 if there is no configuration
     */
    public Integer getConfigurationCount() {
        Integer count;
        if (configuration != null) {
            count = configuration.length();
        } else {
            count = 0;
        }

        return count;
    }

    /**
     * Get the configuration parameters
     *
     * @return a sorted list of the configuration parameters
     */
    public List<ConfigParameter> getParameters() {
        List<ConfigParameter> parameters = new ArrayList<>();

        if (configuration != null) {
            for (int i = 0; i < configuration.length(); i++) {
                // Wraps the array element itself, so setters on the returned parameter change this
                // document. A non-object element gives a parameter whose accessors return null.
                ConfigParameter parameter = new ConfigParameter(configuration.optJSONObject(i));
                parameters.add(parameter);
            }

            // Sorted by id through ConfigParameter.compareTo, with id-less parameters first.
            Collections.sort(parameters);
        }

        return parameters;
    }

    /**
     * Returns the parameter with the given id from the array of configuration parameters.
     *
     * @param id value of the "id" element of the wanted configuration object
     * @return ConfigParameter Object representing the matching value, or null if none
     */
    public ConfigParameter getParameter(int id) {
        if (configuration != null) {
            for (int i = 0; i < configuration.length(); i++) {
                // A missing id reads as 0, so getParameter(0) also matches elements without an id.
                // The first match wins.
                if (configuration.optJSONObject(i) != null && id == configuration.optJSONObject(i).optInt("id")) {
                    return new ConfigParameter(configuration.optJSONObject(i));
                }
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * Returns the label for this configuration parameter.
     *
     * @param i index within the JSONArray from which to retrieve the JSON structure representing
     *          the configuration object
     * @return String containing the label for the indexed configuration parameter.
     */
    public String getParameterLabel(int i) {
        String label = null;
        if (configuration != null) {
            try {
                // A missing label gives "". A bad index or non-object element is printed and gives
                // null.
                label = configuration.getJSONObject(i).optString("label");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return label;
    }

    /**
     * @param i index within the JSONArray from which to retrieve the JSON structure representing
     *          the configuration object
     * @return String containing the value for the indexed configuration parameter.
     */
    public String getParameterValue(int i) {
        String value = null;
        if (configuration != null) {
            try {
                value = configuration.getJSONObject(i).optString("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Set the value of the specified configuration parameter.
     * @param i     index within the JSONArray to retrieve the JSON structure representing
     *              the configuration object
     * @param value object to store at the indexed configuration parameter index.
     */
    public void setParameterValue(int i, Object value) {
        if (configuration == null) {
            try {
                configuration = new JSONArray();
                this.put("configuration", configuration);
            } catch (JSONException e) {
                Log.v("Diplo/DSD/SCV", "Can't create configuration.");
            }
        }

        try {
            // Writes into the element in place. A null value removes its "value" key.
            configuration.getJSONObject(i).put("value", value);
        } catch (JSONException e) {
            Log.v("Diplo/DSD/SCV", "Can't set configuration.");
        }
    }

    /**
     * Add a configuration parameter to the configuration.
     * @param parameter configuration parameter to add
     */
    public void addParameter(ConfigParameter parameter) {
        if(configuration == null) {
            try {
                this.configuration = new JSONArray();
                this.put("configuration", configuration);
            } catch (JSONException e) {
                Log.v("Diplo/DSD/SCV", "Can't create configuration.");
            }
        }

        if (parameter != null) {
            // The parameter's JSON object is shared, not copied. A null parameter is skipped, but
            // an empty configuration is still created.
            configuration.put(parameter.getJson());
        }
    }

    /**
     * Returns the object stored in the indicated location of the state JSONObject
     * @param path   sub-elements of the state object leading to the value
     * @return Object stored in the indicated location.
     */
    public Object getState(String...path) {
        return getNested(state, path);
    }

    /**
     * Returns an Integer stored in the indicated location of the state JSONObject, or 0 if none
     * @param path   sub-elements of the state object leading to the value
     * @return Integer stored in the indicated location.
     */
    public Integer getStateInteger(String...path) {
        Object object =  this.getState(path);
        // Missing or non-Integer values give 0, so a stored 0 cannot be told apart from an absent
        // value. DeviceDocument.getInteger returns null in the same case.
        return object != null && object instanceof Integer ? (Integer)object : 0;
    }
}
