/*
 * Reacts to the outcome of opening the local socket in ConnectionManager.connectToController. When
 * the socket opens, it marks the controller locally connected and makes it the session's current
 * controller. Unless the session busy flag is already set, it then sends an authenticate request
 * through ConnectWaitTask. When opening fails, the session entries are cleared and the caller gets
 * a STATUS_FAILED pair.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

final class LocalConnectCallback implements DualListener {

  final DiplomatApplication application;
  final Controller controller;
  final TypedCallback callback;

  LocalConnectCallback(final DiplomatApplication application, final Controller controller,
      final TypedCallback callback) {
    this.application = application;
    this.controller = controller;
    this.callback = callback;
  }

  @Override
  public void onPrimary() {
    // Destroy the progress dialog
    application.getUiFlowController().hideProgressDialog();

    this.controller.setLocallyConnected(true);
    application.getSession().setCurrentController(controller.getName());

    // Attempt to authenticate the connection
    if (!application.getSession().isBusy()) {
      DiplomatLog.logDebug("Diplo/C/CTC", "started message task");

      // The listener is built without a callback, so on a connected socket it opens MainActivity
      // itself and the caller's callback is not invoked on this path.
      new ConnectWaitTask(application, RequestFactory.createAuthenticateRequest(),
                          new ConnectionManager.SocketOpenListener()).execute();
    }
    else {
      DiplomatLog.logDebug("Diplo/C/CTC", "already authenticated?");
    }
  }

  @Override
  public void onSecondary() {
    application.getUiFlowController().hideProgressDialog();

    application.getSession().clearEntries();

    callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_FAILED, "Unable to open socket locally. Fatal. "));
  }

}
