/*
 * Dialog button handler whose click does nothing, for buttons that only need the dialog to close,
 * which AlertDialog does by itself.
 */
package com.obberex.diplomat.signin;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener
{

    final CognitoSignInFragment fragment;

    NoOpDialogClickListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onClick(DialogInterface dialog, int id)
    {}
}
