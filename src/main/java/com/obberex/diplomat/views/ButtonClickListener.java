/*
 * Click listener that sends a press event through its owning button row each time the button is
 * clicked.
 */
package com.obberex.diplomat.views;

import android.view.View;

import com.obberex.diplomat.category.ButtonEvent;

class ButtonClickListener implements View.OnClickListener {
    final ButtonItemView owner;

    ButtonClickListener(ButtonItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.sendEvent(ButtonEvent.press);
    }
}
