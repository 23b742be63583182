/*
 * Completion trigger that DiplomatApplication.connectSocket passes to SocketClient.connect. When
 * fired it checks the application's socket client: if connected, it stops any Bonjour listing and
 * calls onPrimary; otherwise it calls onSecondary.
 */
package com.obberex.diplomat;

import com.obberex.diplomat.api.BonjourManager;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.callbacks2.Trigger;
import com.obberex.diplomat.security.DiplomatLog;

class SocketConnectHandler implements Trigger {
    final DiplomatApplication application;
    final DualListener callback;

    SocketConnectHandler(DiplomatApplication application, DualListener callback) {
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void fire() {
        if (application.socketManager.isConnected()) {

            DiplomatLog.logDebug("Diplo/DA/IS", "connected/authed to socket.io");
            BonjourManager.getInstance().cancelListing();
            callback.onPrimary();
        } else {
            DiplomatLog.logDebug("Diplo/DA/IS", "couldn't connect to socket.io" + ": ");
            callback.onSecondary();
        }
    }
}
