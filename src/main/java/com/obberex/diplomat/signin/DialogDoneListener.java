/*
 * Done-button handler for the device ID dialog; it only dismisses the dialog and never reads the
 * long-click listener it holds.
 */
package com.obberex.diplomat.signin;

import android.content.DialogInterface;

class DialogDoneListener implements DialogInterface.OnClickListener
{

    final DeviceIdLongClickListener parentListener;


    DialogDoneListener(final DeviceIdLongClickListener parentListener)
    {
        this.parentListener = parentListener;
    }


    @Override public void onClick(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
    }
}
