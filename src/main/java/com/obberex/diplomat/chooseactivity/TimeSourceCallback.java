/*
 * Receives the result of the trigger-reason fetch that fetchSunTimes starts for the time source
 * device. A key is taken as an error flag and answered with a toast. A value is a list of reasons,
 * and the one matching the model's sun time type supplies its id. Both paths re-enable the
 * fragment's buttons.
 */
package com.obberex.diplomat.chooseactivity;

import android.widget.Toast;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceType;

import java.util.ArrayList;

class TimeSourceCallback implements TypedCallback {
    final RefineTimeFragment parent;
    final Device device;

    TimeSourceCallback(RefineTimeFragment parent, Device device) {
        this.parent = parent;
        this.device = device;
    }

    @Override
    public void onKeyReceived(Object key) {
        Boolean error = (Boolean) key;
        showError(error);
    }

    @Override
    public void onValueReceived(Object value) {
        applyTimeRanges((ArrayList<DeviceType>) value);
    }

    public void applyTimeRanges(ArrayList<DeviceType> valToApply) {
        parent.enableButtons();
        DeviceType template = parent.model.getSunTime();
        for (DeviceType candidate : valToApply) {
            // If several candidates share the type, the last one's id wins; if none match, the sun
            // time keeps its id.
            if (candidate.getType() == template.getType()) {
                template.setId(candidate.getId());
            }
        }
        // The time source becomes the model's device, which SelectTriggerFragment uses for its
        // reason fetch and for saveTrigger's system condition.
        parent.model.setDevice(device);
        parent.showTriggerSelector();
    }

    public void showError(Boolean error) {
        parent.enableButtons();
        // Clearing busy lets the user try another button right away.
        parent.busy = false;
        Toast.makeText(parent.getActivity(), "Sorry. We couldn't find our time source!",
                Toast.LENGTH_LONG).show();
    }
}
