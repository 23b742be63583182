/*
 * Cancel handler that dismisses a cancelled dialog and skips a null one; the stored sign-in
 * fragment is not read.
 */
package com.obberex.diplomat.signin;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener
{

    final CognitoSignInFragment fragment;

    DismissOnCancelListener(final CognitoSignInFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override public void onCancel(final DialogInterface dialog)
    {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
