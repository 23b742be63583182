/*
 * Click handler for the settings account button: it creates an AccountEditFragment titled
 * "Account" with no subtitle, adds it to the frame_content container and records the transaction
 * on the back stack so Back returns to settings.
 */
package com.obberex.diplomat.screens;

import android.view.View;

import com.legrand.intuity.R;

class AccountButtonListener implements View.OnClickListener {

    private final SettingsFragment fragment;

    AccountButtonListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AccountEditFragment nextEdit = new AccountEditFragment();
        nextEdit.setTitle("Account");
        nextEdit.setSubtitle(null);
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, nextEdit).addToBackStack(null).commit();
    }

}
