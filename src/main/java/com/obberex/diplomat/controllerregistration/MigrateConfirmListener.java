/*
 * Positive-button listener for the migration dialog. It holds the hub id and whether to open the
 * migration screen, both captured when showMigrationDialog builds the dialog.
 */
package com.obberex.diplomat.controllerregistration;

import android.content.DialogInterface;

import com.obberex.diplomat.DiplomatApplication;

final class MigrateConfirmListener implements DialogInterface.OnClickListener
{
    final String hubId;
    /**
     * When false, confirming only closes the dialog.
     */
    final boolean openMigrationHub;

    MigrateConfirmListener(String hubId, boolean openMigrationHub)
    {
        this.hubId = hubId;
        this.openMigrationHub = openMigrationHub;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The migration screen for the hub opens only when the caller requested it.
        dialog.dismiss();
        if (openMigrationHub)
        {
            DiplomatApplication.getInstance()
                    .getUiFlowController().showHubMigrationActivity(hubId);
        }
    }
}
