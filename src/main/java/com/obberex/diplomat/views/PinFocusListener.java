/*
 * Clears the PIN field each time it gains focus, so every edit starts from empty text.
 */
package com.obberex.diplomat.views;

import android.view.View;

class PinFocusListener implements View.OnFocusChangeListener {
    final PinItemView owner;

    PinFocusListener(PinItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.pinInput.setText("");
        }
    }
}
