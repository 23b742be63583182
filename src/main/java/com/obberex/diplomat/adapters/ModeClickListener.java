/*
 * Handles a tap on a mode row by recording the tapped mode on the adapter. If that mode differs
 * from the controller's current mode, it logs an analytics press and requests a switch, passing
 * the adapter as the callback that receives the result.
 */
package com.obberex.diplomat.adapters;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks.ModeRequests;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.security.DiplomatLog;

class ModeClickListener implements View.OnClickListener {
    final ModesListAdapter owner;

    ModeClickListener(ModesListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DiplomatLog.logDebug("V/Diplo/MLA/oCL/Current Mode:", owner.app.getSession().getCurrentController().getModeManager().getCurrentMode().getName());
        // Stored on the adapter so that its onStop can name this mode if the switch fails.
        owner.targetMode = (Routine) v.getTag();
        DiplomatLog.logDebug("V/Diplo/MLA/oCL/Target Mode", owner.targetMode.getName());

        // Tapping the mode that is already active sends no request and records no analytics press.
        if (!owner.app.getSession().getCurrentController().getCurrentMode().equals(owner.targetMode)) {
            DiplomatApplication.getInstance().trackButtonPress(R.string.analytics_cat_modes, DiplomatApplication.getInstance().getString(R.string.analytics_press_modechanged) + owner.targetMode.getName());
            ModeRequests.switchMode(owner.targetMode.getId(), owner);
        }
    }
}
