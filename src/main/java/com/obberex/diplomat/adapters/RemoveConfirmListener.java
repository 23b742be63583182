package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

import com.obberex.diplomat.callbacks.ActivityRequests;

/**
 * Sends the delete for the system type and id filled in by ActivityListAdapter3.confirmRemove. No
 * callback: the list refreshes from the hub's DataUpdate.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {

    final ActivityListAdapter3 adapter;
    final String[] sysType;
    final int[] id;

    RemoveConfirmListener(ActivityListAdapter3 adapter, String[] sysType, int[] id) {
        this.adapter = adapter;
        this.sysType = sysType;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityRequests.deleteActivity(sysType[0], id[0], null);
    }
}
