/*
 * Shows a notice that cannot be cancelled when an ineligible controller's header is tapped. Its
 * single OK button, handled by UnavailableDismissListener, only closes the dialog, so migration
 * cannot be started from this notice.
 */
package com.obberex.diplomat.adapters;

import android.app.AlertDialog;
import android.view.View;

import com.legrand.intuity.R;

class UnavailableClickListener implements View.OnClickListener {
    final HubMigrationAdapter owner;

    UnavailableClickListener(HubMigrationAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.activity);
        dialog.setTitle(owner.activity.getString(R.string.text_migrate_unavailable_title));
        dialog.setMessage(owner.activity.getString(R.string.text_migrate_unavailable_message));
        dialog.setCancelable(false);
        dialog.setPositiveButton(owner.activity.getString(R.string.ok), new UnavailableDismissListener(this));
        dialog.create().show();
    }
}
