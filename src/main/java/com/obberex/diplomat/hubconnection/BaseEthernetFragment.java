/*
 * Provides the shared behaviour of the Ethernet setup screens built on the two-button instruction
 * layout. onCreateView wires the right button to a hub connection attempt. On success that attempt
 * calls the subclass's bindButtons, and on failure it calls showConnectionFailure. The left button
 * runs whatever listener the subclass set. The socket manager is started each time the view is
 * created, and the failure dialog's OK handler restarts it and hides the progress dialog.
 */
package com.obberex.diplomat.hubconnection;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.instructions.TwoButtonInstructionFragment;

/**
 * Common base of the Ethernet connection screens: the right button checks the hub connection,
 * the left button runs the screen's listener.
 */
public abstract class BaseEthernetFragment extends TwoButtonInstructionFragment {
    
    /**
     * Reads the front image of the current controller's hardware version, so a session with a
     * current controller must exist when this runs.
     */
    public BaseEthernetFragment(String title, String subtitle, ButtonBinder[] buttons) {

        super(title, subtitle, DiplomatApplication.getInstance().getSession().getCurrentController().getHwVersion().getFrontImageResId(), buttons, null);
        
    }

    /**
     * Sets nothing itself; each subclass installs its listener in its own no-argument constructor.
     */
    public BaseEthernetFragment() {
    }

    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View retView = super.onCreateView(inflater, container, savedInstanceState);

        // The button fields exist only after the base view is built, which is why the listeners
        // are attached after super.onCreateView.
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        leftButton.setOnClickListener(new LeftButtonClickListener(this));
        getApp().getSocketManager().start();


        
        return retView;
    }

    /**
     * Called by HubConnectResultCallback after the right button connects to the hub; each subclass
     * starts its own check here.
     */
    protected abstract void bindButtons();

    protected void showConnectionFailure() {

        FragmentActivity activity = BaseEthernetFragment.this.getActivity();
        // getActivity returns null once the fragment is detached, for example when an async result
        // arrives late; no dialog is shown then.
        if (activity != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable, so OK is the only way to close it.
            builder.setCancelable(false);
            builder.setTitle("Couldn't connect to network");
            builder.setMessage("We weren't able to connect using Ethernet. " +
                               "Your hub is still connected through WiFi. " +
                               "Please check your Ethernet connection and try again.");
            builder.setPositiveButton("OK", new DialogOkClickListener(this));
            builder.create()
                    .show();
        }
    }

}
