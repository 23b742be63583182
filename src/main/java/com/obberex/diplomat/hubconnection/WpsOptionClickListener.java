/*
 * Click handler for the WPS choice on the wireless selection screen. It records an analytics press
 * and builds a WpsConnectFragment with three buttons and text that names the current controller's
 * hardware twice. It then pushes the fragment onto the back stack and applies the change at once.
 */
package com.obberex.diplomat.hubconnection;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.instructions.TwoButtonInstructionFragment;

/**
 * Opens the instructions for connecting the hub via WPS.
 */
class WpsOptionClickListener implements View.OnClickListener {

    final WirelessSelectionFragment fragment;

    WpsOptionClickListener(WirelessSelectionFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.getApp().trackButtonPressById(R.string.analytics_cat_hubconfig,
                                          R.string.analytics_press_wps);

        // Same binders as WpsOpenClickListener: right-button string with the filled style first,
        // then the middle and left strings with the inverse style.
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

        String fullText = fragment.getString(R.string.content_wirelessconnection_wps);
        fullText = fullText + ' ' + fragment.getString(
                DiplomatApplication.getInstance().getSession().getCurrentController().getHwVersion().getNameResId());
        // The hardware name is looked up a second time here. The finished text is wps, name,
        // wps_2, name, remainder: five parts joined by four single spaces.
        fullText = fullText
                  + ' ' + fragment.getString(R.string.content_wirelessconnection_wps_2)
                  + ' ' + fragment.getString(
                DiplomatApplication.getInstance().getSession().getCurrentController().getHwVersion().getNameResId());
        fullText = fullText + ' ' +fragment.getString(R.string.remainder_content_wirelessconnection_wps);

        WpsConnectFragment connectFragment = new WpsConnectFragment(
                fragment.getString(R.string.title_wirelessconnection_wps),
                fullText,
                buttons);
        
        // Runs after construction, so it replaces the title and clears the subtitle, which held
        // fullText.
        connectFragment.setTitle("Connect to WiFi: WPS");
        connectFragment.setSubtitle(null);

        // Uses add rather than replace, so the selection screen stays beneath the WPS screen on
        // the back stack.
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(
                R.id.frame_content,
                connectFragment,
                TwoButtonInstructionFragment.TAG).addToBackStack(
                TwoButtonInstructionFragment.TAG)
                .commit();
        
        // Applies the commit before onClick returns, so the new fragment's view exists right after
        // the click.
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
