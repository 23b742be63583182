package com.obberex.diplomat.commands2;

import com.obberex.diplomat.security.DiplomatLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Message2 is a complete message from Diplomat to the server,
 * where header values are string elements of the outer object,
 * and body values are placed in an object inside the "body" array.
 *
 */
public class Message2 {
    /**
     * Header values are always strings. toJson omits any whose value is empty, so a header set to
     * "" is the same as leaving it out.
     */
    private Map<String, String> headers;
    private Map<String, Object> body;
    private String destination;

    // whether the message body is a JSONArray that must be processed as-is.
    private boolean hasBodyArray = false;
    /**
     * Only used when hasBodyArray is true. In that case it is sent as the whole "body", and
     * entries in the body map are never serialized.
     */
    private JSONArray bodyArray = null;

    /**
     * Create a new message with the specified title and data type.
     *
     * @param msg  message title
     * @param dataType   message data type
     */
    public Message2(String msg, String dataType) {
        headers = new HashMap<>();
        headers.put("msg", msg);
        headers.put("datatype", dataType);
        body = new HashMap<>();
        // The destination is not part of the JSON that toJson builds.
        destination = "";
    }

    /**
     * Create a new message with the specified title and no data type.
     * @param msg  message title
     */
    public Message2(String msg) {
        // The empty data type means toJson leaves out the "datatype" header entirely.
        this(msg, "");
    }

    /**
     * Create a new message, with the specified inner array as the body.
     *
     * @param msg   message title
     * @param dataType   message data type
     * @param bodyArray   inner content of the message as an array
     */
    public Message2(String msg, String dataType, JSONArray bodyArray) {
        this(msg, dataType);
        // From here on, anything added with the putBody methods stays in the map but never appears
        // in the output.
        this.hasBodyArray = true;
        this.bodyArray = bodyArray;
    }

    /**
     * Set the destination
     *
     * @param destination  the name of the recipient of this particular message
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Get the destination
     *
     * @return       a string containing the name of the message's destination
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Set the message title
     *
     * @param message   the message title to be set
     */
    public void setMessage (String message) {
        headers.put("msg", message);
    }

    /**
     * Set the dataType
     *
     * @param dataType  the data type associated with the message
     */
    public void setDataType (String dataType) {
        headers.put("datatype", dataType);
    }

    /**
     * Get the message title
     *
     * @return      the message title
     */
    public String getMessage () {
        return headers.get("msg");
    }

    /**
     * Get the data type
     *
     * @return      the data type
     */
    public String getDataType () {
        return headers.get("datatype");
    }

    /**
     * Add keys and values from the input map to the message body.
     *
     * @param bodyMap  map from String keys to values
     */
    public void putBodyMap(Map<String, Object> bodyMap) {
        // A key already in the body is overwritten by the value from bodyMap.
        for(String k : bodyMap.keySet()){
            body.put(k, bodyMap.get(k));
        }
    }

    /**
     * Add keys and values from a JSON object to the message body.
     *
     * @param bodyJson  JSON object whose entries are added to the body
     */
    public void putBodyJson(JSONObject bodyJson) {
        Iterator<String> iterator = bodyJson.keys();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            if (key instanceof String) {
                Object value = bodyJson.opt((String) key);
                body.put((String) key,value );
            }
        }
    }

    /**
     * Add a single value to the message body
     *
     * @param key keyword for the value
     * @param value value to store
     */
    public void putBodyValue(String key, Object value) {
        body.put(key, value);
    }

    /**
     * Add a top-level key/value pair to the message
     *
     * @param key keyword for the value
     * @param value value to store as a String
     */
    public void putHeader(String key, Object value) {
        // The value is stored as its toString() text, so a null value throws. Using "msg" or
        // "datatype" as the key replaces the title or data type.
        headers.put(key, value.toString());
    }


    /**
     * Return a JSONObject representing this message.
     *
     * @return JSONObject representing this message
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        for (String headerKey : headers.keySet()) {
            try {
                String value = headers.get(headerKey);
                // Empty header values are skipped rather than sent as "".
                if (!value.isEmpty()) {
                    object.put(headerKey, value);
                }
            } catch (JSONException e) {
                DiplomatLog.logDebug("Diplo/BM/TJ"
                        , "json error for key: " + headerKey);
            }
        }

        if (!hasBodyArray) {
            JSONArray bodyArray = new JSONArray();
            // The map body is wrapped as the only element of an array, e.g.
            // {"msg":"x","body":[{"a":1}]}.
            bodyArray.put(new JSONObject(body));
            // An empty body map produces no "body" key at all, not an empty array.
            if (body.size() != 0){
                try {
                    object.put("body", bodyArray);
                } catch (JSONException e) {
                    DiplomatLog.logDebug("Diplo/BM/TJ"
                            , "json error: body");
                }
            }
        } else {
            try {
                object.put("body", this.bodyArray);
            } catch (JSONException e) {
                DiplomatLog.logDebug("Diplo/BM/TJ"
                        , "json error: body");
                e.printStackTrace();
            }
        }

        // Every serialization is logged at debug level, including each call to toString().
        DiplomatLog.logDebug("Diplo/BM/TJ"
                , object.toString());

        return object;
    }

    /**
     * Return a string representation of this message.
     *
     * @return String representing this message
     */
    public String toString () {
        // Builds a new JSON object on each call, so each call also logs it.
        return this.toJson().toString();
    }
}
