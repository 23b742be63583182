/*
 * Handles the local fallback attempt made by HasDeviceTokenCallback after its remote path fails.
 * Success needs no action here. Any failure clears the activity stack down to HublistActivity and
 * shows the hub list.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class LocalConnectFailedCallback implements TypedCallback {

  final HasDeviceTokenCallback parent;

  LocalConnectFailedCallback(final HasDeviceTokenCallback parent) {
    this.parent = parent;
  }

  @Override
  public void onValueReceived(final Object param) {
    onLocalConnected((Integer) param);
  }

  @Override
  public void onKeyReceived(final Object param) {
    onLocalConnectFailed((Pair<Integer, String>)param);
  }

  public void onLocalConnected(final Integer param) {
  }

  public void onLocalConnectFailed(final Pair<Integer, String> error) {
    DiplomatLog.logDebug("Diplo/C/OHDT", "Connecting Locally failed - Going to hublist");

    // Drop the user at the hublist
    DiplomatApplication.getInstance().getUiFlowController().finishAllButActivity("HublistActivity");
    DiplomatApplication.getInstance().getUiFlowController().showHubListActivity();
  }

}
