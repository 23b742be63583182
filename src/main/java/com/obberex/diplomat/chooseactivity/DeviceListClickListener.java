/*
 * Opens a ChooseDevicesFragment on the owning configure screen's model, passing the owner's tag
 * and false, and stacks it through showChildFragment.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;

class DeviceListClickListener implements View.OnClickListener {

    final ConfigureActivityFragment owner;

    DeviceListClickListener(ConfigureActivityFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ChooseDevicesFragment fragment = new ChooseDevicesFragment(this.owner.activity, this.owner.getTag(), false);
        // Titled for choosing devices for an activity, with no subtitle.
        this.owner.showChildFragment(fragment, this.owner.getResources().getString(R.string.fragment_title_choose_devices_for_activity), null);
    }
}
