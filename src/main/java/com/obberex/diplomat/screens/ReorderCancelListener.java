/*
 * Dialog button handler that only dismisses the dialog; it neither sends nor clears the queued
 * room moves.
 */
package com.obberex.diplomat.screens;

import android.content.DialogInterface;

class ReorderCancelListener implements DialogInterface.OnClickListener {

    private final RoomsFragment fragment;

    ReorderCancelListener(final RoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
