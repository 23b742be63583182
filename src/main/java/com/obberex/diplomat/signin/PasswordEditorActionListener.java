/*
 * Handles the Done key on the registration form's confirm-password field: when both the email and
 * password fields hold text it hides the soft keyboard, but it never submits the form.
 */
package com.obberex.diplomat.signin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener
{
    final RegistrationFragment fragment;
    PasswordEditorActionListener(RegistrationFragment fragment) { this.fragment = fragment; }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean result = false;
        // Only the Done action is consumed; any other action returns false so the editor keeps its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            String email = fragment.emailField.getText().toString();
            String password = fragment.passwordField.getText().toString();

            // Only close the keyboard; the user still has to hit save to submit
            if (!email.isEmpty() && !password.isEmpty())
            {
                // Close the keyboard
                InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragment.confirmPasswordField.getWindowToken(), 0);
            }

            // Returned true even when a field is empty, so the default Done handling does not run.
            result = true;
        }

        return result;
    }
}
