package com.obberex.diplomat.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Static entry points for reaching a hub. A hub is reached either locally, by Bonjour lookup on
 * port 443, or remotely through a RAS address on port 8088 after the controller list is refreshed.
 * Failures reach callers as the STATUS_ codes below.
 */
public class ConnectionManager {

  // Socket Connecting Statuses
  public static final int STATUS_OK                 = 0;
  public static final int STATUS_FAILED             = 1; //Controller missing or without address, URL could not be made,
                                                         //bonjour list empty or without the controller's id, or no list at all
  public static final int STATUS_CERTIFICATE_FAILED = 2; //If somehow we can't obtain the certificate
  public static final int STATUS_DEAUTHORIZED       = 3; //If our auth Key is invalid.
  public static final int STATUS_CONNECTION_FAILED  = 4; //If connection fails for whatever reason

  /**
   * Expects the address to be filled in already, as BonjourListCallback does from the lookup. On
   * this path only failures reach the callback.
   */
  public static void connectToController(final Controller controller, final TypedCallback<Integer, Pair<Integer, String>> callback) { //Pair is used to show error that resulted in FAILURE Status (optional message)
    // A controller that was never looked up has an empty address, so it fails before the UI is
    // touched.
    if (controller == null || controller.getAddress().isEmpty()) {
      callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_FAILED, "Controller was empty or did not have an address"));
      return;
    }

    // Get the application object reference
    final DiplomatApplication application = DiplomatApplication.getInstance();

    // Destroy the progress dialog
    application.getUiFlowController().hideProgressDialog();

    // Show the progress dialog
    application.getUiFlowController().showProgressDialog("On its way...", DiplomatApplication.getInstance().getString(R.string.text_connecting_to_your_hub_with_ellipses), true, false);

    DiplomatLog.logDebug("Diplo/PA/CTC", "attempting to connect to: " + controller.getAddress());

    // Open Socket Connection
    try {
      // This path passes false and the remote path passes true, along with the controller name.
      application.connectSocket(new URL("https", controller.getAddress(), 443, ""), controller.getName(), false,
                                new LocalConnectCallback(application, controller, callback));
    }
    catch (MalformedURLException ex) {
      callback.onKeyReceived(new Pair<Integer, String>(ConnectionManager.STATUS_FAILED, "Unable to open socket locally (exception).  Fatal."));
      ex.printStackTrace();
    }
  }

  //Needed for remote connecting only
  public static void connectToHubAddress(final String address, final TypedCallback<Void, Integer> callback) {  // No parameter, One Status (Integer)
    // Reports a bare STATUS_CONNECTION_FAILED, because this callback carries an Integer status
    // rather than a pair.
    if (address == null || address.isEmpty()) {
      callback.onKeyReceived(STATUS_CONNECTION_FAILED);
      return;
    }
    final DiplomatApplication application = DiplomatApplication.getInstance();

    application.getUiFlowController().hideProgressDialog();

    application.getUiFlowController().showProgressDialog("On its way...", application.getString(R.string.text_connecting_to_your_hub_with_ellipses), true, false);

    DiplomatLog.logDebug("Diplo/C/CTR", "attempting to connect to: " + address);

    //Open Socket Connection
    try {
      // Remote hubs use port 8088, and no controller name is passed.
      application.connectSocket(new URL("https", address, 8088, ""), null, true,
                                new RemoteConnectCallback(application, callback));
    }
    catch (MalformedURLException ex) {
      DiplomatLog.logDebug("Diplo/C/CTR", "malformed url exception!");

      ex.printStackTrace();
    }
  }

  public static void connectToHub(final String controllerTag) {
    // Default path after login. It refreshes the list and connects remotely; if that fails,
    // HasDeviceTokenCallback falls back to a local connection.
    connectAfterLogin(controllerTag, new HasDeviceTokenCallback(controllerTag));
  }

  //Common finishing of flow
  //Callback 1 Parameter, one status (Integer)
  public static void connectAfterLogin(final String controllerTag, TypedCallback<Void, Integer> callback) {
    // Get the application object reference
    DiplomatApplication application = DiplomatApplication.getInstance();

    // Destroy the progress dialog
    application.getUiFlowController().hideProgressDialog();

    // Store the logged in state
    final SharedPreferences.Editor editor = DiplomatApplication.getInstance().getApplicationContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
    // The flag is written before the refresh starts, so it stays set even if connecting fails
    // later. apply() writes asynchronously.
    editor.putBoolean("isUserLoggedIn", true);
    editor.apply();

    // Show the progress dialog
    application.getUiFlowController().showProgressDialog("On its way...", "Connecting to the server", true, false);

    // Refresh the controller list
    DiplomatLog.logDebug("Diplo/Connector", "attempting to get the controller list");
    ApiClient.getControllerList(new ControllerListRefreshCallback(controllerTag, callback));
  }

  // Connects locally to the default controller
  public static void connectToDefaultController(final TypedCallback<Integer, Pair<Integer, String>> callback) {
    // First get the default controller
    DiplomatApplication application = DiplomatApplication.getInstance();
    // Null when the session has no controllers.
    Controller controller = application.getSession().getActiveController();
    if(controller == null) {
      callback.onKeyReceived(new Pair<Integer, String>(STATUS_FAILED, "Unable to connect. No default controller (likely no controllers)"));
    }
    else {
      ConnectionManager.connectLocally(controller, callback);
    }

  }

  // Looks the controller up in the bonjour list, then connects to it
  public static void connectLocally(final Controller para, final TypedCallback<Integer, Pair<Integer, String>> callback) {
    if (para == null) {
      callback.onKeyReceived(new Pair<Integer, String>(STATUS_FAILED, "Controller was null? how??"));
    }
    else {
      DiplomatLog.logDebug("Diplo/C/cL", "Locally Connecting to " + para.getName());
      // Get the application object reference
      DiplomatApplication application = DiplomatApplication.getInstance();

      application.getUiFlowController().showProgressDialog("On its way...", DiplomatApplication.getInstance().getString(R.string.text_connecting_to_your_hub_with_ellipses), true, false);

      // Lists hubs that advertise this service type. The reply supplies the controller's current
      // address.
      BonjourManager.getInstance().listServices("_diplomat._tcp.local.", new BonjourListCallback(callback, para));
    }
  }

  /**
   * Reports the outcome of the authenticate step. With no callback it hides progress and opens the
   * main screen itself. With a callback it hands success or STATUS_CONNECTION_FAILED to that
   * callback.
   */
  public static class SocketOpenListener implements MultiListener {

    private TypedCallback<Void, Integer>       callback;

    public SocketOpenListener(final TypedCallback<Void, Integer> callback) {
      this.callback = callback;
    }

    public SocketOpenListener() {
      this(null);
    }

    @Override
    public void onStart(final Object... parameters) {
      // No reason to do anything here
    }

    @Override
    public void onStop(final Object... parameters) {
      // Get the application object reference
      final DiplomatApplication application = DiplomatApplication.getInstance();
      if (callback == null) {
        application.getUiFlowController().hideProgressDialog();
      }

      // The first parameter must be a Boolean. It is kept as the session's busy flag, which the
      // connect callbacks read as "already authenticated".
      final Boolean authenticated = (Boolean) parameters[0];
      // Success is judged by the socket state, not by the authenticated flag.
      if (application.getSocketManager().isConnected()) {
        DiplomatLog.logDebug("Diplo/C/OPA", "the socket is connected");

        if (callback != null) {
          DiplomatLog.logDebug("Diplo/C/OPA", "There is a BinaryNext");

          callback.onValueReceived(null);
        }
        else { // Connection is successful, continue to the hub
          application.getUiFlowController().finishAllButActivity("MainActivity");
          application.getUiFlowController().showMainActivity();
        }

        application.getSession().setBusy(authenticated);
        DiplomatLog.logDebug("Diplo/C/OPA", "setAuthenticated[yes]: " + authenticated);
        DiplomatLog.logDebug("Diplo/C/OPA", "setAuthenticated[mSession]: " + String.valueOf(application.getSession().isBusy()));
      }
      else {
        DiplomatLog.logDebug("Diplo/C/OPA", "the socket wasn't connected when we got here!");
        // With no callback, a closed socket leaves the user on the current screen.
        if (callback != null) {
          callback.onKeyReceived(Integer.valueOf(ConnectionManager.STATUS_CONNECTION_FAILED));
        }
      }
    }

    @Override
    public void onUpdate(final Object... parameters) {
      // No reason to do anything here
    }
  }

}
