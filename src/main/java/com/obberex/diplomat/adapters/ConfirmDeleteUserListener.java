/*
 * Positive-button handler for the dialog built by UserListAdapter.removeUser. It asks ApiCalls to
 * delete the captured user id, passing the adapter (a MultiListener) as the second argument, then
 * closes the dialog.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

import com.obberex.diplomat.callbacks.ApiCalls;

class ConfirmDeleteUserListener implements DialogInterface.OnClickListener {
    final UserListAdapter owner;
    final Integer userId;

    ConfirmDeleteUserListener(UserListAdapter adapter, Integer userId) {
        this.owner = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dlg, int item) {
        ApiCalls.deleteUser(userId, owner);
        dlg.dismiss();
    }
}
