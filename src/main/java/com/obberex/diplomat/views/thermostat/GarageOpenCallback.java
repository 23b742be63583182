package com.obberex.diplomat.views.thermostat;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

/**
 * Responds to the progress of an open request by refreshing the garage door view, and
 * shows a message if the request failed.
 */
class GarageOpenCallback implements MultiListener {

    /**
     * The parent objects
     */
    final GarageOpenClickListener listener;

    /**
     * Create a callback for the given click listener.
     *
     * @param inView            the parent listener
     */
    GarageOpenCallback(GarageOpenClickListener inView) { listener = inView; }

    /**
     * Refreshes the view when the request starts
     * @param objects callback arguments
     */
    @Override
    public void onStart(Object... objects) {
        // Every stage redraws from the device data rather than from the request, so the screen
        // follows the reported state.
        listener.garageView.refreshState();
    }

    /**
     * Called on completion, informs us if we need to revert the options
     *
     * @param objects list with one boolean indicating success
     */
    @Override
    public void onStop(Object... objects) {
        // onStop expects its first argument to be a Boolean success flag.
        if (! (boolean) objects[0]) {
            // Failed, popup a message
            Toast.makeText(DiplomatApplication.getInstance(),
                    DiplomatApplication.getInstance().getResources().getString(R.string.unable_to_open),
                    Toast.LENGTH_LONG).show();
            // On failure the view is redrawn from device data, replacing the state assumed on
            // click. On success nothing is redrawn here, because onUpdate handles that.
            listener.garageView.refreshState();
        }
    }

    /**
     * Reflects any update on screen
     * @param objects callback arguments
     */
    @Override
    public void onUpdate(Object... objects) {
        listener.garageView.refreshState();
    }
}
