/*
 * Shows an alert when saving changes to a mode fails; start events are ignored.
 */
package com.obberex.diplomat.modes.edit;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.callbacks2.MultiListener;

import lib.zonoff.diplomat.accessories.AppUtils;

public class SaveModeCallback implements MultiListener {

    MainActivity activity;

    SaveModeCallback( MainActivity activity ){
        this.activity = activity;
    }

    @Override
    public void onStart(Object... values) {
    }

    @Override
    public void onStop(Object... values) {
        // values[0] must be a Boolean and values[1] an Integer, or the casts throw. The alert
        // shows unless the first is true and the second is 0: (true, 0) shows nothing, while
        // (true, 3) or (false, 0) shows the alert.
        if(!((Boolean)values[0]) || ((Integer)values[1])!=0 ){
            AppUtils.showAlert( activity,
                    "Couldn't save changes to the Mode",
                    activity.getString( R.string.error_saving_modes ) );
        }
    }

    @Override
    public void onUpdate(Object... values) {
        // Every update event is treated as a failure and shows the same alert.
        AppUtils.showAlert( activity,
                            "Couldn't save changes to the Mode",
                            activity.getString( R.string.error_saving_modes ) );
    }
}
