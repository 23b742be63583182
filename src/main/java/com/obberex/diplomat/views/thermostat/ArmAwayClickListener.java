/*
 * Click listener that asks its security view to send the "Arm Away" command, or first prompt for a
 * key code.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class ArmAwayClickListener implements View.OnClickListener {
    final SecurityPartitionViewFactory.SecurityDeviceView view;

    ArmAwayClickListener(SecurityPartitionViewFactory.SecurityDeviceView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showKeypad("Arm Away");
    }

}
