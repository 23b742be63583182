/*
 * Forwards each change of the notifications checkbox to SettingsFragment.setNotificationsEnabled,
 * which stores the flag and rebuilds the notification builder; row taps and direct checkbox taps
 * both arrive here.
 */
package com.obberex.diplomat.screens;

import android.widget.CompoundButton;

class NotificationsCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    NotificationsCheckListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.setNotificationsEnabled(isChecked);
    }

}
