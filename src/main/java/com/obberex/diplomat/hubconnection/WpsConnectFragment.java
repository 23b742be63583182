/*
 * Three-button WPS instruction screen. The right button loads controllers for the main activity,
 * and the middle button opens the WPS help page. The left button reruns connectCallback, which
 * connects to the hub and leaves. The socket manager starts each time the view is created.
 */
package com.obberex.diplomat.hubconnection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.ActionHandler;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.instructions.ThreeButtonInstructionFragment;

/**
 * Instructions for connecting the hub to WiFi via WPS.
 */
public class WpsConnectFragment extends ThreeButtonInstructionFragment {
    
    /**
     * Package-visible so that WpsRetryClickListener can run the same handler that is installed as
     * the listener.
     */
    ActionHandler connectCallback;
    
    public WpsConnectFragment(String title, String subtitle, ButtonBinder[] buttons) {
        
        super(title, subtitle, DiplomatApplication.getInstance().getSession().getCurrentController().getHwVersion().getFrontImageResId(), buttons, null);
        this.connectCallback = new WpsConnectCallback(this);
        setListener(connectCallback);
    }
    
    public WpsConnectFragment() {
        
        this.connectCallback = new WpsConnectCallback(this);
        setListener(connectCallback);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View retView = super.onCreateView(inflater, container, savedInstanceState);
        
        rightButton.setOnClickListener(new WpsContactClickListener(this));
        middleButton.setOnClickListener(new WpsHelpClickListener(this));
        leftButton.setOnClickListener(new WpsRetryClickListener(this));

        getApp().getSocketManager().start();
        return retView;
    }

}
