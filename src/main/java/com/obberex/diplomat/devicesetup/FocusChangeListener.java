package com.obberex.diplomat.devicesetup;

import android.view.View;

/**
 * Saving on focus loss sends the name even if the user never presses Done.
 */
class FocusChangeListener implements View.OnFocusChangeListener {
    final DeviceConfigFragment owner;

    FocusChangeListener(DeviceConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Save the newly selected name when the text field loses focus
        if (!hasFocus)
            owner.saveProfileName();
    }
}
