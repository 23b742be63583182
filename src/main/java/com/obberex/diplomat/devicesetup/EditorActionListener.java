/*
 * Saves the device name through the owner fragment when the keyboard's done action fires.
 */
package com.obberex.diplomat.devicesetup;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final DeviceConfigFragment owner;

    EditorActionListener(DeviceConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Save the newly selected name when the IME_ACTION_DONE signal is received
        if (actionId == EditorInfo.IME_ACTION_DONE)
            owner.saveProfileName();
        // Returning false leaves the event unconsumed, so the default done handling still runs.
        return false;
    }
}
