// Stand-in for Urban Airship's PushMessage: one push, holding its extras in a Bundle (the alert
// text under "alert", plus any others the sender adds, such as "appLink").
package com.urbanairship.push;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    /** The alert text. */
    public String getAlert() {
        return pushBundle.getString("alert");
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    /** The extras other than the alert, as text. */
    public Map<String, String> h() {
        Map<String, String> extras = new HashMap<String, String>();
        for (String key : pushBundle.keySet()) {
            if (!"alert".equals(key)) {
                extras.put(key, String.valueOf(pushBundle.get(key)));
            }
        }
        return extras;
    }

    @Override
    public String toString() {
        return "PushMessage " + pushBundle;
    }
}
