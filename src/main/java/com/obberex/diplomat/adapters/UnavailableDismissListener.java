/*
 * Handles the OK button of the migration-unavailable notice by closing the dialog, with no other
 * change to state.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

class UnavailableDismissListener implements DialogInterface.OnClickListener {
    final UnavailableClickListener owner;

    UnavailableDismissListener(UnavailableClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
