/*
 * Forwards each change of the vibrate checkbox to SettingsFragment.setVibrateEnabled, which saves
 * the flag and rebuilds the notification builder with it.
 */
package com.obberex.diplomat.screens;

import android.widget.CompoundButton;

class VibrateCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    VibrateCheckListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.setVibrateEnabled(isChecked);
    }

}
