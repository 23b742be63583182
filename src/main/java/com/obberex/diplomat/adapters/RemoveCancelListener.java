/*
 * Dismisses the dialog it is attached to and does nothing else, so pressing it leaves the activity
 * list and the hub untouched.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

/**
 * Closes the remove dialog without changing the list.
 */
class RemoveCancelListener implements DialogInterface.OnClickListener {

    final ActivityListAdapter3 adapter;

    RemoveCancelListener(ActivityListAdapter3 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
