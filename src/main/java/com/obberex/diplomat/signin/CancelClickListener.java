/*
 * Dialog button handler that cancels the dialog it belongs to; the stored sign-in fragment is not
 * read by the click.
 */
package com.obberex.diplomat.signin;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{

    final CognitoSignInFragment fragment;


    CancelClickListener(CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.cancel();
    }
}
