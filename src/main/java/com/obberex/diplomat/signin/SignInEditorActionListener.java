/*
 * Editor action handler for the login fields that hides the soft keyboard on the done action, but
 * only when both the username and password fields have text.
 */
package com.obberex.diplomat.signin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Hides the keyboard on the done action once both login fields are filled in.
 *
 */
class SignInEditorActionListener implements TextView.OnEditorActionListener
{

    final CognitoSignInFragment fragment;


    SignInEditorActionListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    /**
     * Only IME_ACTION_DONE is consumed, and it returns true even when a field is empty and the
     * keyboard stays open. Other actions return false, so the default handling runs. No sign-in is
     * started here; the user still presses the login button.
     */
    @Override public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent)
    {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Get the fields for the login info.
            final String inputUser = fragment.usernameField.getText().toString();
            final String inputPass = fragment.passwordField.getText().toString();
            if (!inputUser.isEmpty() && !inputPass.isEmpty()) {
                // Dismiss the keyboard.
                final InputMethodManager imm =
                    (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragment.passwordField.getWindowToken(), 0);
            }
            handled = true;
        }

        return handled;
    }
}
