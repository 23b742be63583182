/*
 * Reports the certificate fetch started by ControllerListResponseHandler back to that handler's
 * callback: onPrimary delivers 0 as a success value, and onSecondary delivers a
 * STATUS_CERTIFICATE_FAILED pair.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.obberex.diplomat.callbacks2.DualListener;

class HubCertificateCallback implements DualListener {

  final ControllerListResponseHandler parent;

  HubCertificateCallback(final ControllerListResponseHandler parent) {
    this.parent = parent;
  }

  @Override
  public void onPrimary() {
    parent.callback.onValueReceived(0);
  }

  @Override
  public void onSecondary() {
    // Cannot Connect
    parent.callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_CERTIFICATE_FAILED, "Unable to obtain hub certificates"));
  }

}
