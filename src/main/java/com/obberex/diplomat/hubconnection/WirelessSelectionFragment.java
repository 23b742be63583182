/*
 * Screen for choosing how to connect the hub. It inflates its own layout and attaches listeners
 * that push either the Ethernet or the WPS instruction screen. It also reports a screen name for
 * analytics.
 */
package com.obberex.diplomat.hubconnection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.BaseFragment;

/**
 * Lets the user choose between connecting the hub via Ethernet or via WPS.
 */
public class WirelessSelectionFragment extends BaseFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View retView = inflater.inflate(R.layout.fragment_wirelessselection,
                container, false /* attachToRoot */);
        
        // Listen to button presses.
        Button ethernetButton = (Button) retView
                .findViewById(R.id.button_wirelessselection_wifi);
        // The button with the wifi id starts the Ethernet path through
        // EthernetOptionClickListener.
        ethernetButton.setOnClickListener(new EthernetOptionClickListener(this));

        // Listen to button presses.
        Button csWpsButton = (Button) retView.findViewById(R.id.button_wirelessselection_wps);
        csWpsButton.setOnClickListener(new WpsOptionClickListener(this));

        return retView;
    }
    
    @Override
    public String getScreenName() {
        return getString(R.string.analytics_screen_choosewirelessconnection);
    }
    
}
