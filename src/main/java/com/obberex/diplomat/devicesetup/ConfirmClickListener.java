/*
 * Handles the confirm button on the device configuration screen. It first asks the owner fragment
 * to save a changed name, and it does nothing more while a rename is still pending. In setup mode
 * it then unwinds the wizard. Otherwise it checks every field view and leaves the screen only if
 * all of them report valid.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.views.ItemView;

import java.util.Iterator;

class ConfirmClickListener implements View.OnClickListener {
    final DeviceConfigFragment owner;

    ConfirmClickListener(DeviceConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.saveProfileName();
        // Stays on the screen while pendingProfileName is set and this click did not flag a new
        // change.
        if (!owner.nameChanged && (owner.pendingProfileName != null)) // wait for the name to get updated
            return;
        if (owner.getActivity() == null)
            return;
        if (owner.isSetupMode) {
            // For setup mode, pop back to the first back stack entry
            MainActivity mainActivity = (MainActivity) owner.getActivity();
            int backCount = mainActivity.getSupportFragmentManager().getBackStackEntryCount();
            // Keeps only the first back-stack entry; with 5 entries, 4 are popped.
            mainActivity.popBackStackTimes(backCount - 1);
        } else {
            boolean valid = true;
            Iterator<ItemView> iterator = owner.fieldViews.values().iterator();
            while (iterator.hasNext()) {
                ItemView item = iterator.next();
                // Stops at the first invalid field; with no field views, valid stays true and the
                // screen closes.
                valid = item.isValid(owner.getActivity());
                if (!valid)
                    break;
            }
            if (valid) {
                owner.popBackStackOrExit(owner.getActivity());
            }
        }
    }
}
