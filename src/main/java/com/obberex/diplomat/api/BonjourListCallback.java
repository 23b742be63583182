/*
 * Turns the result of a Bonjour service listing for one known controller into a local connection
 * attempt or a failure report. A service list arrives through onValueReceived and an error string
 * through onKeyReceived, and both paths hide the progress dialog first. The list is scanned for a
 * service whose "id" attribute equals the controller's identifier. On a match, that service's host
 * becomes the controller's address and ConnectionManager.connectToController continues with the
 * same callback. Every failure reaches the wrapped callback as a STATUS_FAILED pair with a
 * message.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

final class BonjourListCallback implements TypedCallback {

  /**
   * Caller's callback, passed on to connectToController on a match, or given a STATUS_FAILED pair
   * from here.
   */
  final TypedCallback callback;
  /**
   * The controller being searched for; on a match it is changed in place by setAddress before
   * connecting.
   */
  final Controller               controller;

  BonjourListCallback(final TypedCallback callback, final Controller controller) {
    this.callback = callback;
    this.controller = controller;
  }

  @Override
  public void onValueReceived(final Object param) {
    onBonjourList((ArrayList<BonjourManager.BonjourService>)param);
  }

  @Override
  public void onKeyReceived(final Object param) {
    onBonjourError((String)param);
  }

  public void onBonjourList(final ArrayList<BonjourManager.BonjourService> items) {
    DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    DiplomatLog.logDebug("Diplo/C/cL", "BonjourItems: " + items.toString());
    if (!items.isEmpty()) {
      DiplomatLog.logDebug("Diplo/C/cL", "Controller we want: " + controller.toJsonObject());
      Controller finalController = null;

      // If we have a response, check to see if we found our controller's id
      for (final BonjourManager.BonjourService item : items) {
        DiplomatLog.logDebug("Diplo/C/cL", "Looping Bonjour Items Bonjour id: " + item.getAttribute("id") + " Controller identifier: " + controller.getIdentifier());
        // Both ids must be non-null, so a service without an "id" attribute or a controller
        // without an identifier is skipped rather than matched; the first matching service wins.
        if (item.getAttribute("id") != null && controller.getIdentifier() != null &&
            item.getAttribute("id").equals(controller.getIdentifier())) {
          finalController = controller;
          finalController.setAddress(item.getHost());
          break;
        }
      }

      // Make sure we found a controller
      if (finalController == null) {
        DiplomatLog.logInfo("Diplo/C/cL", "Did not find hub in bonjour list: " + controller.getName());
        this.callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_FAILED, "Hub not found in bonjour list. Fatal."));
      }
      else {  // The controller address is set, connect to it
        ConnectionManager.connectToController(finalController, this.callback);
      }
    }
    else {
      // An empty list fails at once, without trying any address.
      this.callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_FAILED, "Bonjour list empty. Fatal."));
    }
  }

  public void onBonjourError(final String param) {
    DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    DiplomatLog.logDebug("Diplo/C/cL", "Error with bonjour manager: " + param);
    this.callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_FAILED, "Unable to get bojour list. Fatal."));
  }

}
