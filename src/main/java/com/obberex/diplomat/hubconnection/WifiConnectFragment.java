/*
 * Three-button WiFi connect screen. The right button shows a busy spinner and loads hub info,
 * whose result opens the WiFi dialog through wifiHelper or shows a failure dialog. The middle
 * button pushes the WPS instruction screen, and the left button and the listener both call goBack.
 * goBack clears the store's wireless-setup-pending flag before leaving, and onDestroyView hides
 * any progress dialog.
 */
package com.obberex.diplomat.hubconnection;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.instructions.ThreeButtonInstructionFragment;
import com.obberex.diplomat.security.HubInfoLoader;
import com.obberex.diplomat.security.WifiConnectDialogs;

/**
 * Instruction screen for connecting the hub to WiFi, with the option to switch to WPS.
 */
public class WifiConnectFragment extends ThreeButtonInstructionFragment {

	public static String fragmentTag = "FRG_WCTF";

    /**
     * Package-visible so that WifiConnectStepErrorCallback can show the WiFi dialog; it is built
     * in both constructors.
     */
    final WifiConnectDialogs wifiHelper;

	public WifiConnectFragment(String title, String content, ButtonBinder buttons[]) {

		super(title, content, DiplomatApplication.getInstance().getSession().getCurrentController().getHwVersion().getFrontImageResId(), buttons, null);

        wifiHelper = new WifiConnectDialogs(getApp());
    }

	public WifiConnectFragment() {

        wifiHelper = new WifiConnectDialogs(getApp());
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View retView = super.onCreateView(inflater, container, savedInstanceState);

        rightButton.setOnClickListener(new WifiRetryClickListener(this));
        middleButton.setOnClickListener(new WpsOpenClickListener(this));
        leftButton.setOnClickListener(new ConnectClickListener(this));
        // Set during view creation, so the listener is installed again each time the view is
        // rebuilt.
        setListener(new WifiConnectStepCallback(this));

		return retView;
	}
	
	@Override
	public void onDestroyView() {
		
        MainActivity activity = (MainActivity)getActivity();
        // The progress dialog is hidden only while an activity is attached; super.onDestroyView
        // runs either way.
        if (activity != null) {

            getApp().getUiFlowController().hideProgressDialog();
        }
		
		super.onDestroyView();
	}
	
	@Override
	public void goBack() {

        // With no app or session, the flag is left untouched but the screen still goes back.
        if (getApp() != null) {

            if (getApp().getSession() != null) {

                getApp().getSession().getStore().setWirelessSetupPending(false);
            }
        }
		super.goBack();
	}

    /**
     * Called by WifiRetryClickListener; WifiConnectStepErrorCallback receives the outcome of the
     * load.
     */
    final void bindButtons() {

        final HubInfoLoader loader = new HubInfoLoader(getApp());
        loader.loadHubInfo(new WifiConnectStepErrorCallback(this));
    }
    
    final void showConnectionFailure() {

		// getActivity is not checked here, so the fragment must be attached when the hub info
		// result arrives.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle("Couldn't connect to network");
		builder.setMessage("We weren't able to connect using Ethernet. " +
				"Your hub is still connected through WiFi. " +
				"Please check your Ethernet connection and try again.");
		builder.setPositiveButton("OK", new DialogDismissClickListener(this));
		builder.create().show();
	}
}
