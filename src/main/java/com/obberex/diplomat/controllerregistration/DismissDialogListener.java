/*
 * Dialog button listener that only dismisses the dialog; it serves as the migration dialog's
 * negative button.
 */
package com.obberex.diplomat.controllerregistration;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
