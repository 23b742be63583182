/*
 * Hides the soft keyboard when the user presses Done in a text field of a ResendEmailFragment,
 * reaching the input method service through that fragment's activity.
 */
package com.obberex.diplomat.signin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class KeyboardDismissEditorListener implements TextView.OnEditorActionListener {
    final ResendEmailFragment fragment;

    KeyboardDismissEditorListener(ResendEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean performed = false;

        // Only the Done action is handled and consumed by returning true; any other action returns
        // false, so the field keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            performed = true;
        }

        return performed;
    }
}
