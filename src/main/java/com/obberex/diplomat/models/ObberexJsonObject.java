package com.obberex.diplomat.models;

import com.obberex.diplomat.security.DiplomatLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base model for Obberex JSON objects so we can easily manage data by assimilating unknown objects
 * and storing them generically.
 */
public class ObberexJsonObject {

    /**
     * Holds values as they come from org.json, for example Integer, String, JSONObject, JSONArray
     * or JSONObject.NULL.
     */
    private Map<String, Object> data;
    /**
     * Event system listener registry which maps keys to their observable function classes.
     */
    protected PropertyListenerRegistry header;

    public ObberexJsonObject() {
        data = new HashMap<>();
        header = new PropertyListenerRegistry();
        // Listeners are tagged with the runtime subclass name, not this base class.
        header.setOwner(getClass().getSimpleName());
    }


    /**
     * Returns the listener registry of the object.
     * @return listener registry
     */
    public PropertyListenerRegistry getHeader(){
        return this.header;
    }

    /**
     * Serializes a JSONObject into the current model.
     *
     * @param object JSON object to serialize.
     * @return true if any stored value was changed, else false.
     */
    public boolean mergeFrom(JSONObject object) {
        // Only adds or overwrites keys. Keys missing from the input keep their old values.
        boolean merged = false;
        if (object == null) {
            DiplomatLog.logDebug("Diplo/ZJO/UFJ", "json is null");
        } else {
            HashSet<String> keys = new HashSet<>();
            Iterator<String> keyIterator = object.keys();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                Object newValue = object.opt(key);

                // put returns the previous value; a different reference means the key changed
                if (put(key, newValue) != get(key)) {
                    merged = true;
                    keys.add(key);

                }
            }
            // Listeners run only after every key is stored, so they see the fully merged state,
            // and each changed key fires once.
            for (String key : keys) {
                this.header.notifyListeners(key);
            }
        }
        return merged;
    }


    /**
     * Returns the unique id of the object.
     *
     * @return unique id of the object.
     */
    public Integer getId() {
        // Base objects have no id. Subclasses override this.
        return -1;
    }

    /**
     * Converts the model to a JSONObject.
     * NOTE:  The internal data set is referenced directly since this function is used in deep
     * copying, so be careful using the returned JSONObject.  Call copyJsonObject() instead.
     *
     * @return JSONObject representation of the underlying data.
     */
    public JSONObject toJsonObject() {
        return new JSONObject(data);
    }


    /**
     * Copies and returns the data as a {@link JSONObject}.
     *
     * @return copy of the data, or null if it could not be copied
     */
    public JSONObject copyJsonObject() {
        JSONObject jsonObject = null;
        try {
            // Returns null if the round trip through text fails.
            jsonObject = new JSONObject(new JSONObject(data).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public Set getKeys() {
        // Returns the live key set of the data map, not a copy.
        return data.keySet();
    }

    public Object get(String key) {
        return data == null ? null : data.get(key);
    }

    public Object put(String key, Object value) {
        return data.put(key, value);
    }

    public String getString(String key) {
        return data != null && get(key) != null && get(key) instanceof String ? (String) get(key) : null;
    }

    public Integer getInteger(String key) {
        // Typed getters return null for a missing key or a different type. A Long or Double under
        // the key gives null here, not a converted number.
        return data != null && get(key) != null && get(key) instanceof Integer ? (Integer) get(key) : null;
    }

    public Boolean getBoolean(String key) {
        return data != null && get(key) != null && get(key) instanceof Boolean ? (Boolean) get(key) : null;
    }

    public Object[] getArray(String key) {
        // If reading an element fails, the loop stops and the remaining slots stay null, while the
        // array keeps its full length.
        if (data != null && get(key) != null && get(key) instanceof JSONArray) {
            JSONArray array = (JSONArray) get(key);
            Object[] toReturn = new Object[array.length()];
            for (int i = 0; i < toReturn.length; i++) {
                try {
                    toReturn[i] = array.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return toReturn;
        }
        return null;
    }

    /**
     * Reset the object to it's default state (empty and new)
     */
    public void clearData(){
        // Clears values only. Listeners are neither removed nor notified.
        data.clear();
    }

    /**
     * Checks whether the object lacks a device state document.
     *
     * @return true if no state document is stored in the object, else false.
     */
    public boolean isDeviceStateMissing(){
        return get("deviceStateDoc")==null;
    }

    @Override
    public String toString() {
        return "ObberexJsonObject{" +
                "mData=" + data +
                "}";
    }

}
