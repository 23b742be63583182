/*
 * Dialog button handler that starts the sign-up confirmation activity for the username held by the
 * sign-in fragment, then dismisses the dialog.
 */
package com.obberex.diplomat.signin;

import android.content.DialogInterface;
import android.content.Intent;

import com.obberex.diplomat.activities.LegrandCognitoSignUpConfirmActivity;

/**
 * Click listener that launches the sign-up confirmation activity.
 *
 */
class ConfirmSignUpClickListener implements DialogInterface.OnClickListener
{

    final CognitoSignInFragment fragment;


    ConfirmSignUpClickListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(final DialogInterface dialog, final int which)
    {
        final Intent newActivity =
            new Intent(fragment.getActivity(), LegrandCognitoSignUpConfirmActivity.class);
        // The extras mark the launch as coming from sign-up and name the user to confirm; request
        // code 3 identifies this launch when the result returns to the fragment.
        newActivity.putExtra("source", "signup");
        newActivity.putExtra("name", fragment.username);
        fragment.startActivityForResult(newActivity, 3);

        dialog.dismiss();
    }
}
