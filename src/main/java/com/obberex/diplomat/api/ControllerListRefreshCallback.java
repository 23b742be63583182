package com.obberex.diplomat.api;

import android.util.Pair;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Continues connectAfterLogin once the list is refreshed. It picks the controller, checks that it
 * is online, then fetches its RAS ticket and connects remotely.
 */
final class ControllerListRefreshCallback implements TypedCallback {

  final String             controllerTag;
  final TypedCallback callback;

  ControllerListRefreshCallback(final String controllerTag, final TypedCallback callback) {
    this.controllerTag = controllerTag;
    this.callback = callback;
  }

  @Override
  public void onValueReceived(final Object param) {
    onControllerListRefreshed((Integer)param);
  }

  @Override
  public void onKeyReceived(final Object param) {
    onControllerListRefreshFailed((Pair<Integer, String>)param);
  }

  public void onControllerListRefreshed(final Integer param) {
    final DiplomatApplication application = DiplomatApplication.getInstance();

    // See if we have any controllers yet
    if (application.getSession().getControllerCount() == 0) {
      DiplomatLog.logDebug("Diplo/C/OHDT", "no controllers found");

      application.getUiFlowController().hideProgressDialog();
      application.getUiFlowController().hideProgressDialog();
      application.getUiFlowController().showRegistrationActivity(false);
    }
    else {
      String controllerName = DiplomatApplication.getInstance().getSession().getActiveController().getName();

      // Prefer the controller tag passed in over the default controller
      if (controllerTag != null) {
        controllerName = controllerTag;
      }

      DiplomatLog.logDebug("Diplo/C/OHDT", "Selected Controller Tag:" + controllerName);

      // Check to make sure our session knows about controller name
      if (controllerName != null && application.getSession().hasController(controllerName)) {
        // Select the controller
        application.getSession().setCurrentController(controllerName);
        // The controller's "connected" flag must be true. A missing or false flag fails before any
        // ticket is requested.
        final Boolean connected = application.getSession().getCurrentController().getBoolean("connected");
        if (connected == null || !connected) {
          this.callback.onKeyReceived(ConnectionManager.STATUS_CONNECTION_FAILED);
          return;
        }
      }
      else {
        this.callback.onKeyReceived(ConnectionManager.STATUS_CONNECTION_FAILED);
        return;
      }

      // Make sure we found a matching controller
      if (controllerName == null) {
        this.callback.onKeyReceived(ConnectionManager.STATUS_CONNECTION_FAILED);
      }
      else {
        // Get the controller address (RAS)
        ApiClient.fetchControllerTicket(
            application.getSession().getCurrentController().getString("mac"),
            new RasAddressCallback(this, application));
      }
    }
  }

  public void onControllerListRefreshFailed(final Pair<Integer, String> error) {
    DiplomatLog.logDebug("Diplo/C/OHDT", "Failed Refreshing Controller list");
    // STATUS_DEAUTHORIZED from the list handler means the device was deauthorized and passes through as
    // STATUS_DEAUTHORIZED. All other codes collapse to STATUS_CONNECTION_FAILED.
    switch (error.first) {
      // Device deauthorized
      case ConnectionManager.STATUS_DEAUTHORIZED:
        this.callback.onKeyReceived(ConnectionManager.STATUS_DEAUTHORIZED);
        break;

      default:
        this.callback.onKeyReceived(ConnectionManager.STATUS_CONNECTION_FAILED);
        break;
    }
  }

}
