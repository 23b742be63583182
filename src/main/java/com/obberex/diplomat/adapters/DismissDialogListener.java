/*
 * Dialog button handler that only closes the dialog; it is built with the RoomAdapter that opens
 * it.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final RoomAdapter parent;

    DismissDialogListener(RoomAdapter adapter) {
        this.parent = adapter;
    }

    public void onClick(DialogInterface dlg, int item) {
        dlg.dismiss();
    }
}
