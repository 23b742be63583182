/*
 * Receives the trigger reasons fetched for the chosen device and installs them in the owner's
 * reason spinner.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;
import android.widget.ArrayAdapter;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.DeviceType;

import java.util.ArrayList;

class ReasonLoadCallback implements TypedCallback {
    final TriggerConfigFragment owner;
    final View rootView;

    ReasonLoadCallback(TriggerConfigFragment owner, View rootView) {
        this.owner = owner;
        this.rootView = rootView;
    }

    @Override
    public void onKeyReceived(Object result) {
        handleBoolean((Boolean) result);
    }

    @Override
    public void onValueReceived(Object result) {
        // Values arrive as an untyped Object; the cast assumes a list of DeviceType.
        showReasons((ArrayList<DeviceType>) result);
    }

    public void handleBoolean(Boolean b){

    }

    /**
     * Installs the reasons with ReasonSelectedListener, which updates selectedReason on every
     * selection. If the stored trigger's sun time is in the list (by equals), it is both
     * preselected and written to selectedReason directly, so a value is in place even before the
     * selection callback fires.
     */
    public void showReasons(ArrayList<DeviceType> reasons) {
        ArrayAdapter<DeviceType> dataAdapter = new ArrayAdapter<DeviceType>(rootView.getContext(), android.R.layout.simple_spinner_dropdown_item, reasons);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        owner.reasonSpinner.setAdapter(dataAdapter);
        owner.reasonSpinner.setOnItemSelectedListener(new ReasonSelectedListener(this, reasons));
        DeviceType sunTime = owner.triggerModel.getSunTime();
        if (reasons.contains(sunTime)) {
            owner.selectedReason = reasons.get(reasons.indexOf(sunTime));
            owner.reasonSpinner.setSelection(reasons.indexOf(sunTime));
        }
    }
}
