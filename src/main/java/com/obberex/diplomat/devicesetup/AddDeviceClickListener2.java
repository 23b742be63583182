/*
 * Click handler that, when its view is tapped, asks the owning manual-setup fragment to open the
 * device search screen.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

class AddDeviceClickListener2 implements View.OnClickListener
{
    final SetupDeviceManualFragment fragment;

    AddDeviceClickListener2(SetupDeviceManualFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.goToDeviceSearch();
    }
}
