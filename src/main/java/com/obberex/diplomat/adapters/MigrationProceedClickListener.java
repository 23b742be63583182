/*
 * Shows a confirmation dialog when an eligible controller's header is tapped, with the
 * controller's display name in the message. The listener for each button reaches the adapter and
 * the controller back through this object.
 */
package com.obberex.diplomat.adapters;

import android.app.AlertDialog;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.Controller;

class MigrationProceedClickListener implements View.OnClickListener {
    final HubMigrationAdapter owner;
    final Controller item;

    MigrationProceedClickListener(HubMigrationAdapter owner, Controller item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.activity);
        dialog.setTitle(owner.activity.getString(R.string.text_migration_proceed_title));
        dialog.setMessage(String.format(owner.activity.getString(R.string.text_migrate_proceed_message), item.getDisplayName()));
        // Not cancelable, so the dialog closes only through one of its two buttons, and each
        // button dismisses it.
        dialog.setCancelable(false);
        dialog.setNegativeButton(owner.activity.getString(R.string.no), new MigrationCancelListener(this));
        dialog.setPositiveButton(owner.activity.getString(R.string.yes), new MigrationConfirmListener(this));
        dialog.create().show();
    }
}
