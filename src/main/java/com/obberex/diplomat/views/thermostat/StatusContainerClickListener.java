/*
 * Click listener attached to the security detail view's status container; its onClick takes no
 * action.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class StatusContainerClickListener implements View.OnClickListener {
    final SecurityPartitionViewFactory.SecurityDeviceView view;

    StatusContainerClickListener(SecurityPartitionViewFactory.SecurityDeviceView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }

}
