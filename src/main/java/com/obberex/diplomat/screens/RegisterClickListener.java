/*
 * When the settings register row is tapped, opens the registration activity through the app's
 * UiFlowController, passing true to showRegistrationActivity.
 */
package com.obberex.diplomat.screens;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {

    private final SettingsFragment fragment;

    RegisterClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.getApp().getUiFlowController().showRegistrationActivity(true);
    }

}
