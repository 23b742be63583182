/*
 * Converts a message to and from JSON using the keys type, id and body: parse and fromJson build
 * one from text or a JSONObject, while toJson and toString produce the JSON form.
 */
package com.obberex.diplomat.security;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Class for easily modeling our message structure:
    a type, an id and a body.
 */
public class Message2 {

    private String type;
    private int id;
    private String body;

    public Message2() {
    }

    ;

    public Message2(String type, int id, String body) {
        this.type = type;
        this.id = id;
        this.body = body;
    }

    /**
     * Missing keys do not throw; they fall back to the optString and optInt defaults, so an id
     * absent from the JSON reads as 0.
     */
    public static Message2 fromJson(JSONObject json) {
        Message2 msg = new Message2();
        msg.type = json.optString("type");
        msg.id = json.optInt("id");
        msg.body = json.optString("body");
        return msg;
    }

    /**
     * Returns null when the text is not valid JSON, so callers must check the result before using
     * it.
     */
    public static Message2 parse(String json) {
        Message2 msg = null;
        try {
            JSONObject j = new JSONObject(json);
            msg = fromJson(j);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return msg;
    }

    @Override
    public String toString() {
        String jsonStr = String.format(
                "{\"body\":\"%s\", \"type\":\"%s\", \"id\":%d}",
                body, type, id);
        return jsonStr;
    }

    public JSONObject toJson() {
        JSONObject jSon = new JSONObject();
        try {
            // putOpt skips null values, so a null body or type leaves its key out of the object
            // instead of writing JSON null.
            jSon.putOpt("body", body);
            jSon.putOpt("type", type);
            jSon.putOpt("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSon;
    }
}
