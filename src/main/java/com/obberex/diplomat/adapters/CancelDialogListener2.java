/*
 * Dialog button handler that only closes the dialog; it is built with the RoomAdapter that shows
 * the dialog.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final RoomAdapter parent;

    CancelDialogListener2(RoomAdapter adapter) {
        this.parent = adapter;
    }

    @Override
    public void onClick(DialogInterface dlg, int item) {
        dlg.dismiss();
    }
}
