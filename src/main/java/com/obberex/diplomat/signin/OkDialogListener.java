/*
 * Dismisses the alert built by the registration fragment's showAlert when its OK button is
 * pressed; nothing else happens on that click.
 */
package com.obberex.diplomat.signin;

import android.content.DialogInterface;

class OkDialogListener implements DialogInterface.OnClickListener
{
    final RegistrationFragment fragment;
    OkDialogListener(RegistrationFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
