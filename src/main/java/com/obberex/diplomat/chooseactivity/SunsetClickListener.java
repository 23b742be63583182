/*
 * Sunset button handler. It uses the same busy guard as the other time buttons, then puts the
 * model in device mode with its sunset entry as the sun time. It then starts fetchSunTimes, and
 * every outcome of that fetch re-enables the buttons.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.obberex.diplomat.category.TriggerType;

class SunsetClickListener implements View.OnClickListener {
    final RefineTimeFragment parent;

    SunsetClickListener(RefineTimeFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        if (parent.busy) {
            return;
        }
        parent.busy = true;
        parent.specificButton.setEnabled(false);
        parent.sunriseButton.setEnabled(false);
        parent.model.setSystemType(TriggerType.device);
        // TimeSourceCallback later copies a matching reason id into this sun time object.
        parent.model.setSunTime(parent.model.getSunsetTime());
        parent.fetchSunTimes();
    }
}
