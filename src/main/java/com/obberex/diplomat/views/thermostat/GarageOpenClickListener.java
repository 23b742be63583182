package com.obberex.diplomat.views.thermostat;

import android.view.View;
import android.widget.RadioButton;

/**
 * Open delegate
 */
class GarageOpenClickListener implements View.OnClickListener {

    /**
     * The parent objects
     */
    final GarageDoorViewFactory.GarageDoorView garageView;

    /**
     * Create a listener for the open button of a garage door view.
     *
     * @param inView            the parent view
     */
    GarageOpenClickListener(GarageDoorViewFactory.GarageDoorView inView) { garageView = inView; }

    /**
     * We presume success to smooth over the UI. If an error is presented, the onStop should
     * update the value to reflect truth.
     */
    @Override
    public void onClick(View v) {
        // Uncheck the close button
        RadioButton button = garageView.closeButton;
        // Clicking a RadioButton checks it, so only the close button needs clearing.
        // GarageOpenCallback corrects the view if the request fails.
        button.setChecked(false);
        // Tell the controller to open the door and report back to the callback
        garageView.controller.openGarageDoor(new GarageOpenCallback(this));
    }
}
