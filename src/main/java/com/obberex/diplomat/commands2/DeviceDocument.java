/*
 * Picks out, for one descriptor key, the state and config bodies and the device, state and config
 * descriptor bodies from a full device document, and rebuilds this JSON object's state, config and
 * descriptor entries around those same body objects. loadFromDocument, directly or through
 * loadFromDevice, must run first, because it sets the key that the setters use when they create a
 * missing body. The setters write along a path of keys through putNested and removeNested, so the
 * changes show in both the fields and the entries. The getters follow a path through getNested and
 * return null at the first gap.
 */
package com.obberex.diplomat.commands2;

import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DeviceDocument holds the state, config and descriptor bodies of a device for a single key,
 * mirrored into the |state|, |config| and |descriptor| entries of this JSON object.
 * Any of the bodies may be null.
 *
 */
public class DeviceDocument extends JSONObject {
    // inner body objects, kept separately so that they can be accessed directly.
    private JSONObject stateBody;
    /**
     * Each body field holds the object found at section, key, body in the source document
     * (descriptor bodies one level deeper, under device, state or config), and stays null when
     * that path is absent.
     */
    private JSONObject configBody;
    private JSONObject deviceDescriptorBody;
    private JSONObject configDescriptorBody;
    private JSONObject stateDescriptorBody;

    /**
     * Set only by loadFromDocument; setStateValue, removeState and setConfigValue wrap any body
     * they create under this key.
     */
    private String key;

    /**
     * Creates a DeviceDocument with empty |state|, |config| and |descriptor| entries.
     */
    public DeviceDocument() {
        super();
        try {
            // Empty strings rather than objects, so getStateObject and getConfigObject return a
            // string until loadFromDocument replaces these entries.
            this.putOpt("state","");
            this.putOpt("config","");
            this.putOpt("descriptor","");
        } catch (JSONException je) {
            DiplomatLog.logInfo("Diplo/DD/Constructor", je.toString());
        }
    }

    /**
     * update internal state based on a full cloud json document from the server
     * @param deviceStateDoc document holding state, config and descriptor objects
     * @param key            key under which the bodies are stored
     */
    public void loadFromDocument(JSONObject deviceStateDoc, String key) {
        if (deviceStateDoc != null && key != null) {
            // A null document or key leaves every field and entry unchanged. Each field is
            // assigned only when its full path exists, so a body missing from a later document
            // keeps the value from an earlier load.
            this.key = key;
            if (deviceStateDoc.optJSONObject("state") != null
                    && deviceStateDoc.optJSONObject("state").optJSONObject(key) != null
                    && deviceStateDoc.optJSONObject("state").optJSONObject(key).optJSONObject("body") != null) {
                this.stateBody = deviceStateDoc.optJSONObject("state").optJSONObject(key).optJSONObject("body");
            }
            if (deviceStateDoc.optJSONObject("config") != null
                    && deviceStateDoc.optJSONObject("config").optJSONObject(key) != null
                    && deviceStateDoc.optJSONObject("config").optJSONObject(key).optJSONObject("body") != null) {
                this.configBody = deviceStateDoc.optJSONObject("config").optJSONObject(key).optJSONObject("body");
            }
            if (deviceStateDoc.optJSONObject("descriptor") != null
                    && deviceStateDoc.optJSONObject("descriptor").optJSONObject("device") != null
                    && deviceStateDoc.optJSONObject("descriptor").optJSONObject("device").optJSONObject(key) != null
                    && deviceStateDoc.optJSONObject("descriptor").optJSONObject("device").optJSONObject(key).optJSONObject("body") != null) {
                this.deviceDescriptorBody = deviceStateDoc.optJSONObject("descriptor").optJSONObject("device").optJSONObject(key).optJSONObject("body");
            }
            if (deviceStateDoc.optJSONObject("descriptor") != null
                    && deviceStateDoc.optJSONObject("descriptor").optJSONObject("state") != null
                    && deviceStateDoc.optJSONObject("descriptor").optJSONObject("state").optJSONObject(key) != null
                    && deviceStateDoc.optJSONObject("descriptor").optJSONObject("state").optJSONObject(key).optJSONObject("body") != null) {
                this.stateDescriptorBody = deviceStateDoc.optJSONObject("descriptor").optJSONObject("state").optJSONObject(key).optJSONObject("body");
            }
            if (deviceStateDoc.optJSONObject("descriptor") != null
                    && deviceStateDoc.optJSONObject("descriptor").optJSONObject("config") != null
                    && deviceStateDoc.optJSONObject("descriptor").optJSONObject("config").optJSONObject(key) != null
                    && deviceStateDoc.optJSONObject("descriptor").optJSONObject("config").optJSONObject(key).optJSONObject("body") != null) {
                this.configDescriptorBody = deviceStateDoc.optJSONObject("descriptor").optJSONObject("config").optJSONObject(key).optJSONObject("body");
            }

            try {
                // The entries wrap the field objects themselves, not copies, so a later nested
                // write into stateBody or configBody appears in this document's JSON. A null body
                // makes put drop the body key, leaving for example a state entry holding the key
                // mapped to an empty object.
                this.put("state", new JSONObject().put(key, new JSONObject().put("body", stateBody)));
                this.put("config", new JSONObject().put(key, new JSONObject().put("body", configBody)));
                JSONObject descriptor = new JSONObject();
                JSONObject state = new JSONObject();
                JSONObject config = new JSONObject();
                JSONObject device = new JSONObject();
                state.put(key, new JSONObject().put("body", stateDescriptorBody));
                device.put(key, new JSONObject().put("body", deviceDescriptorBody));
                config.put(key, new JSONObject().put("body", configDescriptorBody));
                descriptor.put("state", state);
                descriptor.put("device", device);
                descriptor.put("config", config);
                this.put("descriptor", descriptor);
            } catch (JSONException e) {
                DiplomatLog.logDebug("Diplo/DSD/UFJ",
                        "Unable to update state or configuration object.");
            }
        }
    }

    public void loadFromDevice(Device device) {
        // Uses the deviceStateDoc element of the device's JSON form, with the descriptor key of
        // the device's type to select the bodies.
        loadFromDocument(device.toJsonObject().optJSONObject("deviceStateDoc"), device.getDeviceType().getDescriptorKey());
    }

    public void setStateValue(Object object, String... path) {
        // When nothing was loaded, the first write creates an empty state body and replaces the
        // whole state entry so that it wraps the new body under key.
        if (stateBody == null) {
            stateBody = new JSONObject();
            try {
                this.putOpt("state", new JSONObject().putOpt(key, new JSONObject().putOpt("body", stateBody)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.putNested(stateBody,object,path);
    }

    public void removeState(String... path) throws JSONException {
        if (stateBody == null) {
            stateBody = new JSONObject();
            this.put("state", new JSONObject().put(key, new JSONObject().put("body", stateBody)));
        }
        this.removeNested(stateBody, path);
    }

    public void setConfigValue(Object object, String... path) throws JSONException {
        if (configBody == null) {
            configBody = new JSONObject();
            // Unlike setStateValue, a failure while building the config entry reaches the caller
            // as a JSONException.
            this.put("config", new JSONObject().put(key, new JSONObject().put("body", configBody)));
        }
        this.putNested(configBody, object, path);
    }

    private void putNested(JSONObject outer, Object object, String... path) {
        if (outer != null && path.length != 0) {
            // Walks every path element but the last, creating an empty object wherever an
            // intermediate is missing or holds a non-object value. Example: path ("a","b") with
            // value 5 on an empty body gives {"a":{"b":5}}, and an existing "a" that holds a
            // string is replaced by an object.
            for (int i=0; i<path.length-1; i++) {
                String p = path[i];
                JSONObject newOuter = outer.optJSONObject(p);
                if (newOuter == null) {
                    newOuter = new JSONObject();
                    try {
                        outer.putOpt(p, newOuter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                outer = newOuter;
            }

            try {
                // putOpt ignores a null value, so passing null neither stores nor clears the key;
                // removeState is the way to delete one.
                outer.putOpt(path[path.length-1], object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void removeNested(JSONObject outer, String... path) {
        if (outer == null || path.length == 0) {
            return;
        }
        // stop early when an intermediate object is missing
        for (int i=0; i<path.length-1 && outer != null; i++) {
            String p = path[i];
            outer = outer.optJSONObject(p);
        }
        if (outer != null) {
            // Removes only the final key; intermediate objects left empty stay in place.
            outer.remove(path[path.length - 1]);
        }
    }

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
            // Ends with null as soon as an intermediate is absent or is not a JSON object; for
            // example, path ("a","b") on {"a":3} gives null.
            if ((outer = outer.optJSONObject(path[i])) == null)
                return null;
        }

        // return the value of the desired path element
        object = outer != null ? outer.opt(path[path.length-1]) : null;
        return object;
    }

    public Object getStateValue(String...path) {
        return getNested(stateBody, path);
    }

    public Object getConfigValue(String...path) {
        return getNested(configBody, path);
    }

    public Object getStateDescriptorValue(String...path) {
        return getNested(stateDescriptorBody, path);
    }

    public Object getDeviceDescriptorValue(String...path) {
        return getNested(deviceDescriptorBody, path);
    }

    public Object getConfigDescriptorValue(String...path) {
        return getNested(configDescriptorBody, path);
    }

    public Object getConfigDescriptor() {
        return configDescriptorBody;
    }

    public Object getStateObject() {
        Object obj = null;
        try {
            // get throws when the entry is absent, and that case returns null.
            obj = this.get("state");
        } catch (JSONException e) {
            ;
        }
        return obj;
    }

    public Object getConfigObject() {
        Object obj = null;
        try {
            obj = this.get("config");
        } catch (JSONException e) {
            ;
        }
        return obj;
    }

    public JSONObject getDeviceDescriptor() {
        // Returns the loaded body itself, so changes the caller makes also alter this document's
        // descriptor entry.
        return deviceDescriptorBody;
    }

    public Integer getInteger(String... path) {
        Object object = getStateValue(path);

        // Only a stored Integer counts: a Long, a Double or a numeric string at the path gives
        // null rather than being converted.
        return object != null && object instanceof Integer ? (Integer)object : null;
    }

    public String getKey() {
        return key;
    }
}
