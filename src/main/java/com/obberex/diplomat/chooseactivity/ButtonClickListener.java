package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.obberex.diplomat.category.TriggerType;

/**
 * Handles the selection of the button modeling method
 */
class ButtonClickListener implements View.OnClickListener {

    final ChooseActivityStartFragment fragment;

    ButtonClickListener(ChooseActivityStartFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Handle the pressing of the button to create a scene as if it were a button
     * @param view - view that was pressed
     */
    @Override
    public void onClick(View view) {
        // The type must be set before openChooser, which needs it to be non-null.
        fragment.model.setSystemType(TriggerType.button);
        // 3 is TYPE_BUTTON, which opens ChooseDevicesFragment with its third argument true.
        fragment.openChooser(3);
    }
}
