/*
 * Editor action listener for a PIN field: on the Done action it submits the row's PIN and hides
 * the soft keyboard.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obberex.diplomat.DiplomatApplication;

class PinEditorActionListener implements TextView.OnEditorActionListener {
    final PinItemView owner;

    PinEditorActionListener(PinItemView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        // Only the IME Done action is handled; any other action returns false and keeps the
        // default behaviour.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.submit();
            InputMethodManager imm = (InputMethodManager) DiplomatApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the PIN field's window token to hide the keyboard opened for it.
            imm.hideSoftInputFromWindow(owner.pinInput.getWindowToken(), 0);
            // Returning true marks the Done action as consumed.
            result = true;
        }

        return result;
    }
}
