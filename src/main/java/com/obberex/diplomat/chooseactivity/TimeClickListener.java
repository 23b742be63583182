package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.obberex.diplomat.category.TriggerType;

/**
 * Handles the selection of the Time method for creating a new system
 */
class TimeClickListener implements View.OnClickListener {

    final ChooseActivityStartFragment fragment;

    TimeClickListener(ChooseActivityStartFragment fragment){
        this.fragment = fragment;
    }

    /**
     * handle the user pressing the time triggered scene creation button
     * @param view - view that was pressed
     */
    @Override
    public void onClick(View view) {
        // The type must be set before openChooser, which refuses to navigate while it is null.
        fragment.model.setSystemType(TriggerType.timer);
        // 1 is TYPE_TIME in ChooseActivityStartFragment.
        fragment.openChooser(1);                               // open the time refinement screen
    }
}
