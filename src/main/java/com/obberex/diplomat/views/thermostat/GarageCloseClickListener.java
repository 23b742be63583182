package com.obberex.diplomat.views.thermostat;

import android.view.View;
import android.widget.RadioButton;

/**
 * Close delegate
 */
class GarageCloseClickListener implements View.OnClickListener {
    /**
     * The parent objects
     */
    final GarageDoorViewFactory.GarageDoorView garageView;

    /**
     * Create a listener for the close button of a garage door view.
     *
     * @param inView            the parent view
     */
    GarageCloseClickListener(GarageDoorViewFactory.GarageDoorView inView) { garageView = inView; }

    /**
     * We presume success to smooth over the UI. If an error is presented, the onStop should
     * update the value to reflect truth.
     */
    @Override
    public void onClick(View v) {
        // Get the close button
        RadioButton button = garageView.closeButton;
        // The button is checked at once, before the controller replies. GarageCloseCallback later
        // redraws from device data on start, on update and on failure.
        button.setChecked(true);
        // Tell the controller to close the door and report back to the callback
        garageView.controller.closeGarageDoor(new GarageCloseCallback(this));
    }
}
