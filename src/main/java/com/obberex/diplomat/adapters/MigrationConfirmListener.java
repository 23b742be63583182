/*
 * Handles the "yes" button of the migration confirmation dialog. It closes the dialog, then asks
 * the adapter to show the progress screen for the confirmed controller.
 */
package com.obberex.diplomat.adapters;

import android.content.DialogInterface;

class MigrationConfirmListener implements DialogInterface.OnClickListener {
    final MigrationProceedClickListener owner;

    MigrationConfirmListener(MigrationProceedClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.owner.openMigrationFragment(owner.item);
    }
}
