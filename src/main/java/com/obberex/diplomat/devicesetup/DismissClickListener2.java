/*
 * Dialog button handler that dismisses the dialog it was clicked in, whichever button it is
 * attached to.
 */
package com.obberex.diplomat.devicesetup;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener
{
    final DeviceAdditionFragment fragment;

    DismissClickListener2(DeviceAdditionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
