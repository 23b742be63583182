/*
 * Dialog button handler that just closes the dialog, leaving the pending room moves unsent and
 * still queued.
 */
package com.obberex.diplomat.screens;

import android.content.DialogInterface;

class ReorderDismissListener implements DialogInterface.OnClickListener {

    private final RoomsFragment fragment;

    ReorderDismissListener(final RoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
