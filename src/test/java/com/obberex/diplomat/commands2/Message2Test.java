/*
 * Checks how Message2 turns a message name and its body values into the JSON sent to the hub. The
 * name goes under "msg", the body values are gathered into one object that is the only element of
 * a "body" array, and parts that were never set are left out instead of being sent empty.
 */
package com.obberex.diplomat.commands2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub request wire format: headers as strings, the body map wrapped in one array element. */
@RunWith(RobolectricTestRunner.class)
public class Message2Test {

    @Test
    public void bodyMapIsOneArrayElementAndEmptyHeadersAreLeftOut() throws Exception {
        Message2 message = new Message2("DeviceSetState");
        message.putBodyValue("id", 7);
        JSONObject json = message.toJson();
        assertEquals("DeviceSetState", json.getString("msg"));
        assertFalse(json.has("datatype"));
        assertEquals(7, json.getJSONArray("body").getJSONObject(0).getInt("id"));
        // A message with no body values, such as DeviceGetList, carries no "body" key at all
        // rather than an empty array.
        assertFalse(new Message2("DeviceGetList").toJson().has("body"));
    }
}
