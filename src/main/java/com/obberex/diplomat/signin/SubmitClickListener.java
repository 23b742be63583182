/*
 * Handles the registration Save button: it hides the soft keyboard, then calls the fragment's
 * register(), which validates the fields and submits the sign-up.
 */
package com.obberex.diplomat.signin;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SubmitClickListener implements View.OnClickListener
{
    final RegistrationFragment fragment;
    SubmitClickListener(RegistrationFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v)
    {

        InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.confirmPasswordField.getWindowToken(), 0);

        fragment.register();
    }
}
