package com.obberex.diplomat.views.thermostat;

import android.widget.RadioGroup;

import com.legrand.intuity.R;

/**
 * Turns the audio device on or off when the power radio group changes.
 */

class PowerRadioListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * The item being dealt with.
     */
    final AudioDeviceViewFactory.AudioDeviceItemView item;

    /**
     * @param itemView the audio device item view to use.
     */
    PowerRadioListener(AudioDeviceViewFactory.AudioDeviceItemView itemView) {
        item = itemView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // While item.updatingView is set, checks come from code filling the view. They must not
        // send a command back to the device.
        if(!item.updatingView) {
            // Any id other than on or off is ignored.
            switch (checkedId) {
                case R.id.off:
                    item.controller.setPowerOff(null);
                    break;
                case R.id.on:
                    item.controller.setPowerOn(null);
                    break;
            }
        }
    }
}
