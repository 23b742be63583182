/*
 * Lists the account's hubs. onCreate fills a ListView adapter from the session's controllers and
 * starts discovery, and three buttons get listeners built around this activity. refreshHubs shows
 * a progress dialog and requests the controller list from ApiClient, while loadControllers runs
 * session discovery; each hands its skipExpiry flag to its callback. unregisterReceivers posts a
 * HublistAdapterRunnable to the main thread, and checkInternetAvailable and showOptionsDialog
 * build the alert dialogs.
 */
package com.obberex.diplomat.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.adapters.HubListAdapter;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.api.ConnectionState;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.ControllerSession;

public class HublistActivity extends BaseActivity {

    public static final String TAG = "HublistActivity";
    /**
     * The options dialog reports the tapped index, so this order fixes what each index means: 0 is
     * "Add a Hub", 1 "My Account", 2 "Help".
     */
    public static final String[] menuItems = {"Add a Hub", "My Account", "Help"};

    private ControllerSession hubManager;
    ListView hubListView;
    HubListAdapter adapter;

    @Override
    public String getScreenTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hubManager = DiplomatApplication.getInstance().getSession();

        setContentView(R.layout.activity_hublist);
        setTitle("");

        // The adapter gets an array copied from the controller list at creation time.
        adapter = new HublistRowAdapter(this, DiplomatApplication.getInstance().getSession().getControllers().toArray(new Controller[0]));
        hubListView = ((ListView) findViewById(R.id.controller_list));
        hubListView.setAdapter(adapter);

        ((Button) findViewById(R.id.btn_hublist_refresh)).setOnClickListener(new HublistRefreshClickListener(this));
        ((Button) findViewById(R.id.btn_hublist_close_app)).setOnClickListener(new HublistPreflightClickListener(this));
        ((Button) findViewById(R.id.btn_hublist_options)).setOnClickListener(new HublistBackClickListener(this));

        // Discovery starts at once with skipExpiry false.
        loadControllers(false);
    }

    public void refreshHubs(boolean skipExpiry) {
        // Shows a progress dialog with fixed texts, then starts the API request.
        DiplomatApplication.getInstance().getUiFlowController().showProgressDialog("On its way...","Refreshing hub list", true, false);

        ApiClient.getControllerList(new HublistRefreshCallback(this, skipExpiry));
    }

    public void loadControllers(boolean skipExpiry) {
        hubManager.startDiscovery(skipExpiry, new HublistControllerCallback(this));
    }

    public void unregisterReceivers() {

        // Posting to the main looper lets this be called from any thread; the runnable runs later,
        // not inside this call.
        new Handler(Looper.getMainLooper()).post(new HublistAdapterRunnable(this));

    }

    /**
     * Checks to see if the Internet is available.  If it is not, the method shows an alert to
     * the user indicating the action that failed and tells the user that Internet is required.
     *
     * @return false if the Internet is not available, true if it is
     */
    boolean checkInternetAvailable(String action) {

        boolean internetAvailable = true;
        // Example: checkInternetAvailable("refresh the hub list") with no connection shows "We
        // couldn't refresh the hub list because your internet isn't available right now..." and
        // returns false.
        if (!ConnectionState.getInstance().isInternetConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Internet connection required");
            builder.setMessage("We couldn't " + action + " because your internet isn't "
                    + "available right now. Check your network connection, then try again.");
            // Not cancelable, so only the OK button closes the dialog.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new HublistDismissListener(this));

            final AlertDialog dialog = builder.create();
            dialog.show();

            internetAvailable = false;
        }
        return internetAvailable;
    }

    final void showOptionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelable, so Back or a tap outside also closes the options dialog.
        builder.setCancelable(true);
        builder.setNegativeButton("Close", new HublistDismissListener2(this));
        builder.setTitle("Options");
        builder.setItems(menuItems, new HublistOptionsListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
