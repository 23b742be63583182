/*
 * Runs when the user taps OK on the wifi success dialog: it dismisses the dialog, clears the
 * store's wireless-setup-pending flag and pushes a two-button WifiConnectionFragment onto the
 * activity's back stack.
 */
package com.obberex.diplomat.security;

import com.legrand.intuity.R;

class WifiConnectDialogClick implements android.content.DialogInterface.OnClickListener
{
    final WifiConnectCallback parent;

    WifiConnectDialogClick(WifiConnectCallback parent){
        this.parent = parent;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int id)
    {
        dialog.dismiss();
        parent.owner.app.getSession().getStore().setWirelessSetupPending(false);

        com.obberex.diplomat.models.ButtonBinder[] buttonBinders = new com.obberex.diplomat.models.ButtonBinder[] {
                new com.obberex.diplomat.models.ButtonBinder(R.string.button_wificonnect_right, R.drawable.selector_button_action, R.color.button_text_light),
                new com.obberex.diplomat.models.ButtonBinder(R.string.button_wificonnect_middle, R.drawable.selector_button_action_inverse, R.color.button_text_dark)};

        // The body text is the wifi sentence, a space, the current controller's hardware name and
        // the remainder sentence, so a current controller must be set.
        String temp = parent.owner.app.getString(R.string.content_wirelessconnection_wifi);
        temp += " ";
        temp += parent.owner.app.getString(com.obberex.diplomat.DiplomatApplication.getInstance().getSession().getCurrentController().getHwVersion().getNameResId());
        temp += parent.owner.app.getString(R.string.remainder_content_wirelessconnection_wifi);

        // The title string passed here is replaced by the literal set just below.
        com.obberex.diplomat.hubconnection.WifiConnectionFragment fragment = new com.obberex.diplomat.hubconnection.WifiConnectionFragment(parent.owner.app.getString(R.string.title_wirelessconnection_wifi), temp, buttonBinders);
        // Setting specific title
        fragment.setTitle("Connect to WiFi");
        fragment.setSubtitle(null);
        // The fragment is added, not replaced, into frame_content and tagged with
        // TwoButtonInstructionFragment.TAG, and since it goes on the back stack, Back pops it.
        parent.activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_content, fragment, com.obberex.diplomat.instructions.TwoButtonInstructionFragment.TAG)
                .addToBackStack(com.obberex.diplomat.instructions.TwoButtonInstructionFragment.TAG)
                .commit();
        // Runs the commit at once rather than leaving it queued on the main thread, so the
        // fragment is attached when onClick returns.
        parent.activity.getSupportFragmentManager().executePendingTransactions();
    }
}
