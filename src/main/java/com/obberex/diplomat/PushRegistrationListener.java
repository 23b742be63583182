/*
 * Callback that DiplomatApplication.onCreate passes to the push setup. When invoked it sleeps 100
 * ms on the calling thread, makes two calls into the push library and logs a value they return; an
 * interrupt during the sleep skips those calls and only logs.
 */
package com.obberex.diplomat;

import com.urbanairship.w;
import com.obberex.diplomat.security.DiplomatLog;

class PushRegistrationListener implements w.a {
    final DiplomatApplication application;

    PushRegistrationListener(DiplomatApplication application) {
        this.application = application;
    }

    @Override
    public void a(w airship) {
        try {
            Thread.sleep(100L);
            w.a().o().a(true);

            DiplomatLog.logWarning("Diplo/DA/OC", "channel ID for UA: " + w.a().o().w());
        } catch (InterruptedException ie) {
            DiplomatLog.logDebug("Diplo/Error/shared", ie.getMessage());
            ie.printStackTrace();
        }
    }
}
