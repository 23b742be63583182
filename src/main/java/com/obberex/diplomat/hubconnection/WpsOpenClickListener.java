/*
 * Middle button of the WiFi connect screen. It builds a WpsConnectFragment with three buttons and
 * the WPS title and content strings, then pushes it onto the back stack. Unlike
 * WpsOptionClickListener, it records no analytics and adds no hardware name to the text.
 */
package com.obberex.diplomat.hubconnection;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.instructions.TwoButtonInstructionFragment;

/**
 * If somebody wants to use WPS code instead, they can click here.
 */
class WpsOpenClickListener implements View.OnClickListener {

    final WifiConnectFragment fragment;

    WpsOpenClickListener(WifiConnectFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View v) {

        // The binders follow the right, middle and left string order; only the first uses the
        // filled action style.
        ButtonBinder buttons[] = {
                new ButtonBinder(R.string.button_wificonnect_right,
                                 R.drawable.selector_button_action,
                                 R.color.button_text_light),
                new ButtonBinder(R.string.button_wificonnect_middle,
                                 R.drawable.selector_button_action_inverse,
                                 R.color.button_text_dark),
                new ButtonBinder(R.string.button_wificonnect_left,
                                 R.drawable.selector_button_action_inverse,
                                 R.color.button_text_dark)
        };

        WpsConnectFragment connectFragment = new WpsConnectFragment(
                fragment.getString(R.string.title_wirelessconnection_wps),
                fragment.getString(R.string.content_wirelessconnection_wps),
                buttons);

        // Runs after construction, so these values replace the title and subtitle given to the
        // constructor.
        connectFragment.setTitle("Connect to WiFi: WPS");
        connectFragment.setSubtitle(null);

        // Uses add rather than replace, so the WiFi connect screen stays beneath; the back stack
        // entry uses the instruction fragment tag.
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(
                R.id.frame_content,
                connectFragment,
                TwoButtonInstructionFragment.TAG).addToBackStack(
                TwoButtonInstructionFragment.TAG)
                .commit();

        // Applies the commit synchronously, so the WPS screen is in place when onClick returns.
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
