/*
 * Click listener that asks its security view to send the "Disarm" command, or first prompt for a
 * key code.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class DisarmClickListener implements View.OnClickListener {
    final SecurityPartitionViewFactory.SecurityDeviceView view;

    DisarmClickListener(SecurityPartitionViewFactory.SecurityDeviceView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showKeypad("Disarm");
    }

}
