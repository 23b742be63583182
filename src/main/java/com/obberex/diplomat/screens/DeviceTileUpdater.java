/*
 * Device-change listener that DeviceTileFragment registers on its device manager in onCreateView
 * and removes in onDestroyView; dismiss builds a new adapter from the fragment's current filter
 * scope and notifies it.
 */
package com.obberex.diplomat.screens;

import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.security.DiplomatLog;

class DeviceTileUpdater implements Dismissible {

    final DeviceTileFragment fragment;

    DeviceTileUpdater(final DeviceTileFragment deviceTileFragment) {
       super();
       this.fragment = deviceTileFragment;
    }

    @Override
    public void dismiss() {
        // rebuild tile list
        DiplomatLog.logDebug("Diplo/ZJOLF/OUp", "Updating my view!!!");
        DeviceListAdapter refresh = fragment.createAdapter();
        refresh.notifyDataSetChanged();
    }
}
