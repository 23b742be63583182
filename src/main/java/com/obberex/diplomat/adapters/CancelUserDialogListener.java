/*
 * Dialog button handler that only closes the dialog; it is built with the UserListAdapter that
 * shows the dialog.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

class CancelUserDialogListener implements DialogInterface.OnClickListener {
    final UserListAdapter owner;

    CancelUserDialogListener(UserListAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(DialogInterface dlg, int item) {
        dlg.dismiss();
    }
}
