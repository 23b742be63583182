/*
 * Click handler for the Ethernet choice on the wireless selection screen. It records an analytics
 * press and builds an EthernetStepFragment with two buttons and text that includes the current
 * controller's hardware name. It then pushes that fragment onto the activity's back stack and
 * applies the change at once.
 */
package com.obberex.diplomat.hubconnection;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.instructions.TwoButtonInstructionFragment;

/**
 * Opens the instructions for connecting the hub via Ethernet.
 */
class EthernetOptionClickListener implements View.OnClickListener {

    final WirelessSelectionFragment fragment;

    EthernetOptionClickListener(WirelessSelectionFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.getApp().trackButtonPressById(R.string.analytics_cat_hubconfig,
                                          R.string.analytics_press_wifi);

        // The first binder pairs the right-button string with the filled action style and light
        // text; the second pairs the left-button string with the inverse style and dark text.
        ButtonBinder buttons[] = {
                new ButtonBinder(R.string.button_ethernetconnectionstep_right,
                                 R.drawable.selector_button_action,
                                 R.color.button_text_light),
                new ButtonBinder(R.string.button_ethernetconnectionstep_left,
                                 R.drawable.selector_button_action_inverse,
                                 R.color.button_text_dark)
        };

        String fullText = fragment.getString(R.string.content_ethernetconnectionstep);
        // Adding the char ' ' to a String yields a space. The result is step text, space, hardware
        // name, space, remainder text: three parts joined by two spaces.
        fullText = fullText + ' ' + fragment.getString(
                DiplomatApplication.getInstance().getSession().getCurrentController().getHwVersion().getNameResId());
        fullText = fullText + ' ' + fragment.getString(R.string.remainder_statement_ethernetconnectionstep);

        EthernetStepFragment connectFragment = new EthernetStepFragment(
                fragment.getString(R.string.title_ethernetconnectionstep),
                fullText,
                buttons);
        
        // Runs after construction, so these values replace the title and subtitle passed to the
        // constructor.
        connectFragment.setTitle("Connect Ethernet");
        connectFragment.setSubtitle(null);

        // Uses add rather than replace, so the selection screen stays beneath. The back stack
        // entry carries the same tag as the fragment.
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(
                R.id.frame_content,
                connectFragment,
                TwoButtonInstructionFragment.TAG).addToBackStack(
                TwoButtonInstructionFragment.TAG)
                .commit();
        
        // Applies the commit synchronously, so the new fragment is in place when onClick returns.
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
