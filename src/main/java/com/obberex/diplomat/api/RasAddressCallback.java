/*
 * Continues the remote flow of ControllerListRefreshCallback once the controller ticket request
 * returns. A non-empty ticket is stored in the session store. A remote socket connection is then
 * opened to the current controller's "ras" entry, using the parent's callback. An empty ticket or
 * a request failure sends STATUS_CONNECTION_FAILED to that callback.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class RasAddressCallback implements TypedCallback {

  final ControllerListRefreshCallback parent;
  final DiplomatApplication           application;

  RasAddressCallback(final ControllerListRefreshCallback parent,
      final DiplomatApplication application) {
    this.parent = parent;
    this.application = application;
  }

  @Override
  public void onValueReceived(final Object param) {
    onRasAddress((String)param);
  }

  @Override
  public void onKeyReceived(final Object param) {
    onRasAddressFailed((Pair<Integer, String>)param);
  }

  public void onRasAddress(final String param) {
    // An empty ticket counts as failure, so connectToHubAddress is only reached after a non-empty
    // ticket is stored, which RemoteConnectCallback later reads for authentication.
    if (param.isEmpty()) {
      // No ras address found
      parent.callback.onKeyReceived(ConnectionManager.STATUS_CONNECTION_FAILED);
    }
    else {
      // Save the ras address
      application.getSession().getStore().setRasTicket(param);

      // Connect to the RAS address
      DiplomatLog.logDebug("Diplo/C/OHDT", "ras address: " + application.getSession().getCurrentController().get("ras"));
      ConnectionManager.connectToHubAddress((String) application.getSession().getCurrentController().get("ras"), parent.callback);
    }
  }

  public void onRasAddressFailed(final Pair<Integer, String> error) {
    parent.callback.onKeyReceived(ConnectionManager.STATUS_CONNECTION_FAILED);
  }

}
