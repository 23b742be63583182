/*
 * Handles clicks on the search button of the last setup step, reaching DeviceSetupFragment through
 * the adapter to open the device search screen.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final DeviceSetupFragment.InstructionAdapter adapter;

    SearchClickListener(DeviceSetupFragment.InstructionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.goToDeviceSearch();
    }
}
