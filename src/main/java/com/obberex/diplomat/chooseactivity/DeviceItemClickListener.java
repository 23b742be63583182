/*
 * Handles a tap on a row of the trigger-device list. It maps the row back to a device, stores that
 * device in the shared model, and pushes the trigger selection screen. It reads the devices that
 * DeviceListCallback put on the RefineDeviceFragment, so that callback must have run before any
 * row can be clicked. Two seconds after a handled click, DelayedReturnRunnable calls reset on this
 * listener.
 */
package com.obberex.diplomat.chooseactivity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DebouncedClickListener;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.screens.WizardFragment;

class DeviceItemClickListener extends DebouncedClickListener {
    final DeviceListCallback listCallback;

    DeviceItemClickListener(DeviceListCallback listCallback) {
        this.listCallback = listCallback;
    }

    @Override
    public void handleClick(View view) {
        DeviceListAdapter.ItemTag tag = (DeviceListAdapter.ItemTag) view.getTag();
        if (tag != null) {
            // Starts at -1 so that a row without data matches no device id and the click returns
            // early below.
            Integer deviceId = -1;
            ObberexJsonObject obj = tag.item.getData();
            if (obj != null) {
                deviceId = obj.getId();
            }
            Device turd = null;
            for (Device dvc : listCallback.fragment.devices) {
                // Both lookups of "id" are null-checked first, because a device without an id
                // would otherwise throw on equals; the match compares Integer values, not
                // references.
                if (dvc.getInteger("id") != null && dvc.getInteger("id").equals(deviceId)) {
                    turd = dvc;
                    break;
                }
            }
            if (turd == null) {
                return;
            }
            // The next fragment receives this same model in its constructor, so the chosen device
            // is what it sees as the trigger device.
            listCallback.fragment.model.setDevice(turd);
            WizardFragment nextFrag = new SelectTriggerFragment(listCallback.fragment.model,
                    listCallback.fragment.getPopBackTag(), true);
            nextFrag.setTitle(listCallback.fragment.getResources().getString(R.string
                    .fragment_title_choose_device_for_activity));
            nextFrag.setSubtitle(null);
            // The title string serves as both the fragment tag and the back stack entry name.
            String frgtag = nextFrag.getTitle().toString();
            FragmentManager fragMan = listCallback.fragment.getActivity().getSupportFragmentManager();
            FragmentTransaction fragTrans = fragMan.beginTransaction();
            fragTrans.add(R.id.frame_content, nextFrag, frgtag);
            fragTrans.addToBackStack(frgtag);
            fragTrans.commit();
            // Runs the commit at once, so the new fragment is attached before the delayed reset is
            // scheduled.
            listCallback.fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
            // Uses the fragment's lazily created Handler; after 2000 ms, DelayedReturnRunnable
            // calls reset on this listener.
            listCallback.fragment.getHandler().postDelayed(new DelayedReturnRunnable(this), 2000);
        }
    }
}
