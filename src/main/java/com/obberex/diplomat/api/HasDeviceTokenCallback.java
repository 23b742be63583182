/*
 * Finishes the connect-after-login flow started by ConnectionManager.connectToHub. On success it
 * hides the dialog, leaves only MainActivity, shows it and drops the session's "controllers"
 * entry. On failure, STATUS_DEAUTHORIZED logs the user out and shows the forced-logout error. Any
 * other code falls back to a local connection attempt, and LocalConnectFailedCallback handles that
 * attempt's failure.
 */
package com.obberex.diplomat.api;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

final class HasDeviceTokenCallback implements TypedCallback {

  /**
   * Name of the requested controller, or null to use the session's active controller.
   */
  final String controllerTag;

  HasDeviceTokenCallback(final String controllerTag) {
    this.controllerTag = controllerTag;
  }

  @Override
  public void onValueReceived(final Object param) {
    onHasDeviceTokenSuccess((Void)param);
  }

  @Override
  public void onKeyReceived(final Object param) {
    onHasDeviceTokenFailure((Integer) param);
  }

  public void onHasDeviceTokenSuccess(final Void param) {
    DiplomatLog.logDebug("Diplo/C/oHDT", "Positive reached in standard onHasDeviceToken. Controller Tag: " + controllerTag);

    // Destroy the progress dialog
    DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();

    // Navigate to the home screen
    DiplomatApplication.getInstance().getUiFlowController().finishAllButActivity("MainActivity");
    DiplomatApplication.getInstance().getUiFlowController().showMainActivity();
    DiplomatApplication.getInstance().getSession().removeEntry("controllers");
  }

  public void onHasDeviceTokenFailure(final Integer param) {
    if (param == ConnectionManager.STATUS_DEAUTHORIZED) {
      DiplomatLog.logDebug("Diplo/C/OHDT", "onHasDeviceToken negative FAILURE_DEVICE_DEAUTHORIZED");
      DiplomatApplication.getInstance().logout();
      DiplomatApplication.getInstance().getUiFlowController().showErrorActivity(DiplomatApplication.getInstance().getResources().getString(R.string.error_forced_logout));
    }
    else {
      DiplomatLog.logDebug("Diplo/C/OHDT", "onHasDeviceToken negative");

      // Attempt to connect locally next
      Controller controller = null;
      // With a tag, controllers are matched by name. If none matches, controller stays null, so
      // connectLocally reports STATUS_FAILED and LocalConnectFailedCallback then opens the hub
      // list.
      if (controllerTag != null) {
        for (final Controller c : DiplomatApplication.getInstance().getSession().getControllers()) {
          if (c.getName().equals(controllerTag)) {
            controller = c;
            break;
          }
        }
      }
      else {
        controller = DiplomatApplication.getInstance().getSession().getActiveController();
      }

      ConnectionManager.connectLocally(controller, new LocalConnectFailedCallback(this));
    }
  }

}
