/*
 * Runnable posted by the devices callback onto the chooser fragment's view so the list adapter
 * redraws after the device maps are rebuilt.
 */
package com.obberex.diplomat.devicesetup;

class AdapterRefresher implements Runnable {
    final DevicesCallback parent;

    AdapterRefresher(DevicesCallback devicesCallback) {
        this.parent = devicesCallback;
    }

    @Override
    public void run() {
        if (this.parent.parent.parent.fragment.adapter == null) return;
        this.parent.parent.parent.fragment.adapter.notifyDataSetChanged();
    }
}
