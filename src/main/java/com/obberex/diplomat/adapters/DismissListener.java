/*
 * Cancel button of the remove-activity dialog built by ActivityListAdapter.confirmRemove. It only
 * closes the dialog, so nothing is deleted.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final ActivityListAdapter adapter;

    DismissListener(ActivityListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
