/*
 * WiFi connection screen on the two-button layout. The right button loads controllers for the main
 * activity, and the left button opens the WiFi help page. The listener connects to the current hub
 * and, on success, returns to the WiFi connect screen. The socket manager starts each time the
 * view is created.
 */
package com.obberex.diplomat.hubconnection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.ActionHandler;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.instructions.TwoButtonInstructionFragment;

/**
 * Instruction screen for WiFi connections with a help link.
 */
public class WifiConnectionFragment extends TwoButtonInstructionFragment {

    private ActionHandler connectCallback;

    public WifiConnectionFragment(String title, String content, ButtonBinder[] buttons) {

        super(title, content, DiplomatApplication.getInstance().getSession().getCurrentController().getHwVersion().getFrontImageResId(), buttons, null);

        this.connectCallback = new WifiConnectCallback(this);
        // Set in both constructors, so the listener exists however the fragment was created.
        setListener(connectCallback);
    }

    public WifiConnectionFragment() {

        this.connectCallback = new WifiConnectCallback(this);
        setListener(connectCallback);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View retView = super.onCreateView(inflater, container, savedInstanceState);

        // Listen to button presses.
        rightButton.setOnClickListener(new WifiContactClickListener(this));
        leftButton.setOnClickListener(new WifiHelpClickListener(this));
        getApp().getSocketManager().start();
        return retView;
    }

}
