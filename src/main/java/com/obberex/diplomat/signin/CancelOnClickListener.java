/*
 * Dialog button handler that cancels its dialog on any button; the sign-in fragment it keeps is
 * not used in the click.
 */
package com.obberex.diplomat.signin;

import android.content.DialogInterface;

class CancelOnClickListener implements DialogInterface.OnClickListener
{

    final CognitoSignInFragment fragment;

    CancelOnClickListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(final DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
