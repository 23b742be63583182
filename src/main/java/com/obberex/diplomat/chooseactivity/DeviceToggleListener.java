package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.models.Device;

/**
 * Marks devices as having been selected / chosen, keeps them in a list to be added to an activity
 */
class DeviceToggleListener implements View.OnClickListener {

    /**
     * Toggles a device in the fragment's selectedDevices on each tap and recolours the row to
     * match.
     */
    final ChooseDevicesFragment fragment;

    DeviceToggleListener(ChooseDevicesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // get the data tag of the view that has been tapped
        DeviceListAdapter.ItemTag holder = (DeviceListAdapter.ItemTag) view.getTag();

        // react to events that affect devices
        if( holder.item.getData() instanceof Device){

            // get the actual device from the holder
            Device device = (Device) holder.item.getData();

            // did this device get selected or unselected?
            if( fragment.selectedDevices.contains(device) ) {    // remove from list

                fragment.selectedDevices.remove(device);
                // Background must match what getView draws for the same state, or rows flip colour
                // when scrolled back in.
                view.setBackgroundResource(R.drawable.listitem_default);    // set the background to the default

            }else{   // add to list

                fragment.selectedDevices.add(device);
                view.setBackgroundResource(R.drawable.listitem_blue);       // override color to blue marker

            }
        }

    }
}
