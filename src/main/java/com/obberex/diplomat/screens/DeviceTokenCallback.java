/*
 * Receives the result of the re-authentication that PasswordChangeResponseHandler starts after a
 * successful password change; onAccept only writes a debug log line, while onCancel and onReject
 * do nothing.
 */
package com.obberex.diplomat.screens;

import com.obberex.diplomat.callbacks2.TripleListener;
import com.obberex.diplomat.security.DiplomatLog;

class DeviceTokenCallback implements TripleListener {

    final PasswordChangeResponseHandler owner;

    DeviceTokenCallback(PasswordChangeResponseHandler responseHandler) {
        super();
        this.owner = responseHandler;
    }

    @Override
    public void onAccept() {
        DiplomatLog.logDebug("Diplo/AEF",
                "couldn't get a new device token after new password");
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onReject() {
    }

}
