package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.obberex.diplomat.category.TriggerType;

/**
 * Handle the selection for the device selection that is used to create a new activity
 */
class DeviceClickListener implements View.OnClickListener {

    final ChooseActivityStartFragment fragment;

    DeviceClickListener(ChooseActivityStartFragment fragment){
        this.fragment = fragment;
    }

    /**
     * handle the user pressing the device triggered scene creation button
     * @param view - view that was pressed
     */
    @Override
    public void onClick(View view) {
        // The type must be set before openChooser, which refuses to navigate while getSystemType()
        // returns null.
        fragment.model.setSystemType(TriggerType.device);
        // 2 is TYPE_DEVICE in ChooseActivityStartFragment.
        fragment.openChooser(2);                               // open the device chooser screen
    }
}
