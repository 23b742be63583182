/*
 * Confirm action of the choose-device dialog: it opens a setup screen for the picked catalog
 * device, passing its id and adapter_manager_id, then dismisses the dialog.
 */
package com.obberex.diplomat.devicesetup;

import android.app.AlertDialog;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.BaseFragment;

import org.json.JSONObject;

class DeviceClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final JSONObject device;
    final ChooseDeviceFragment fragment;

    DeviceClickListener(ChooseDeviceFragment chooseDeviceFragment, JSONObject jSONObject, AlertDialog alertDialog) {
        this.fragment = chooseDeviceFragment;
        this.device = jSONObject;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        // optInt yields 0 for a missing id rather than throwing.
        BaseFragment baseFragment = new DeviceSetupFragment(this.device.optInt("id"), this.device.optString("adapter_manager_id"));
        baseFragment.setTitle(this.fragment.getResources().getString(R.string.device_addition_setup_device));
        baseFragment.setSubtitle(null);
        String string = baseFragment.getTitle().toString();
        this.fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, baseFragment, string).addToBackStack(string).commit();
        this.fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
        // The dialog is dismissed after the transaction has run, so the setup screen is already in
        // place when the dialog closes.
        this.dialog.dismiss();
    }
}
