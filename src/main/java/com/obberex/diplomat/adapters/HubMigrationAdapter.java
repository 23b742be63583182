/*
 * Adapts a hub list for migration, using each controller's "eligibility" value to choose its
 * status text, its icon level and what its header does when tapped. A "ready" controller gets a
 * header that asks for confirmation and then swaps in the migration progress screen. Any other
 * value gets a header that explains migration is unavailable.
 */
package com.obberex.diplomat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.hubmigration.HubMigrationProgressFragment;
import com.obberex.diplomat.models.Controller;

public class HubMigrationAdapter extends HubListAdapter {
    /**
     * Passed, together with the confirmed controller's MAC, to the progress fragment.
     */
    private String hubId;

    public HubMigrationAdapter(FragmentActivity activity, Controller[] list, String hubId) {
        super(activity, list);
        this.hubId = hubId;
    }

    @Override
    protected void updateHeader(Controller ctrl, RelativeLayout header) {
        if (!ctrl.getString("eligibility").equals("ready")) {
            header.setClickable(false);
            header.setOnClickListener(new UnavailableClickListener(this));
        } else {
            header.setOnClickListener(new MigrationProceedClickListener(this, ctrl));
        }
    }

    @Override
    protected void updateStatus(Controller ctrl, TextView status, ImageView icon) {
        if (!ctrl.getString("eligibility").equals("ready")) {
            status.setText("Unavailable");
            // Level 0 marks unavailable and level 1 marks available, so the icon drawable must
            // define both levels.
            icon.setImageLevel(0);
        } else {
            status.setText("Available");
            icon.setImageLevel(1);
        }
    }

    /**
     * Replaces whatever fills the migration container with the progress fragment. The transaction
     * is not added to the back stack.
     */
    final void openMigrationFragment(Controller item) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = HubMigrationProgressFragment.newInstance(item.getMac(), hubId);

        transaction.replace(R.id.content_hubmigration_container, fragment, "FRG_HMPF").commit();
    }
}
