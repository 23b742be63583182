/*
 * Reacts to the remote socket opened by ConnectionManager.connectToHubAddress. When the socket
 * opens and the session busy flag is clear, it builds a ticket authentication request from the
 * stored ticket. It addresses the request to the current controller's "mac", marks that controller
 * as not locally connected and runs the request through ConnectWaitTask. If the flag is already
 * set, the callback is told of success at once. A socket failure reports STATUS_CONNECTION_FAILED,
 * and a null callback is tolerated throughout.
 */
package com.obberex.diplomat.api;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.security.DiplomatLog;

final class RemoteConnectCallback implements DualListener {

  final DiplomatApplication application;
  final TypedCallback       callback;

  RemoteConnectCallback(final DiplomatApplication application,
                        final TypedCallback callback) {
    this.application = application;
    this.callback = callback;
  }

  @Override
  public void onPrimary() {
    application.getUiFlowController().hideProgressDialog();

    // Attempt to authenticate the connection
    if (!application.getSession().isBusy()) {
      final Message2 message = RequestFactory.createTicketAuthenticateRequest(application.getSession().getStore().getRasTicket());
      message.putHeader("dst", (String) application.getSession().getCurrentController().get("mac"));

      DiplomatLog.logDebug("Diplo/C/CTR", "started message task");
      application.getSession().getCurrentController().setLocallyConnected(false);

      // With a callback, SocketOpenListener reports success or STATUS_CONNECTION_FAILED to it;
      // without one, the listener hides the dialog and opens MainActivity itself.
      if (callback != null) {
        new ConnectWaitTask(application, message, new ConnectionManager.SocketOpenListener(callback)).execute();
      }
      else {
        new ConnectWaitTask(application, message, new ConnectionManager.SocketOpenListener()).execute();
      }
    }
    else {
      DiplomatLog.logDebug("Diplo/C/CTR", "already authenticated?");

      if (callback != null) {
        callback.onValueReceived(null);
      }
    }
  }

  @Override
  public void onSecondary() {
    application.getUiFlowController().hideProgressDialog();
    if (callback != null) {
      callback.onKeyReceived(ConnectionManager.STATUS_CONNECTION_FAILED);
    }
  }

}
