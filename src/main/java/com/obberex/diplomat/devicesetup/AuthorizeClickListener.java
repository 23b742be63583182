/*
 * Handles clicks on the Authorize button that the instruction adapter puts on an authorize step,
 * reaching the owning fragment through the adapter to start the auth-code request.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

class AuthorizeClickListener implements View.OnClickListener {
    final DeviceSetupFragment.InstructionAdapter adapter;

    AuthorizeClickListener(DeviceSetupFragment.InstructionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.authorize();
    }
}
