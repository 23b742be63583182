/*
 * Wraps the search fragment's loadConfigurableDevices call in a Runnable, so it can be handed to
 * any API that takes one.
 */
package com.obberex.diplomat.devicesetup;

class SearchStarter implements Runnable {
    final DeviceSearchFragment fragment;

    SearchStarter(DeviceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadConfigurableDevices();
    }
}
