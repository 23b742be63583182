/*
 * Checks that both login fields are filled. If so, it disables the clicked view, hides the
 * keyboard and calls connectAndSignIn; otherwise it shows a toast naming what is missing.
 */
package com.obberex.diplomat.signin;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Click listener that will perform basic validation on inputs, and will queue up a sign-in attempt.
 *
 */
class SignInButtonClickListener implements View.OnClickListener
{

    final CognitoSignInFragment fragment;


    SignInButtonClickListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(final View view)
    {
        final String inputUser = fragment.usernameField.getText().toString();
        final String inputPass = fragment.passwordField.getText().toString();

        if (!inputUser.isEmpty() && !inputPass.isEmpty()) {
            // The view stays unclickable until a result callback re-enables fragment.loginButton,
            // such as CognitoAuthHandler.onFailure or SignInFlowCallback.onReject, which blocks a
            // second sign-in while one is running.
            view.setClickable(false);

            // Dismiss the keyboard.
            final InputMethodManager imm =
                (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.passwordField.getWindowToken(), 0);

            // The raw field text is passed on; surrounding spaces are not trimmed, and "   "
            // counts as filled.
            fragment.connectAndSignIn(inputUser, inputPass);
        }
        // No username/password.
        else if (inputUser.isEmpty() && inputPass.isEmpty()) {
            Toast.makeText(fragment.getActivity(), "Please enter your login information", Toast.LENGTH_LONG).show();
        }
        // No password.
        else if (inputPass.isEmpty()) {
            Toast.makeText(fragment.getActivity(), "Please enter your password", Toast.LENGTH_LONG).show();
        }
        // Must have no username.
        else {
            // Reached only when the password is filled and the username is empty, because the
            // earlier branches run in order: "" with "x" gives this toast, while "bob" with ""
            // gives the password toast.
            Toast.makeText(fragment.getActivity(), "Please enter your username", Toast.LENGTH_LONG).show();
        }
    }
}
