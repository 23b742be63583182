/*
 * Moves from device selection to the settings step. Each device the owning ChooseDevicesFragment
 * has selected becomes a DeviceSetting, and a DefineSettingsFragment is built from the owner's
 * model, pop-back tag and multiSelect flag. The new screen is added over frame_content and pushed
 * on the back stack under its title.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.screens.BaseFragment;

import java.util.ArrayList;
import java.util.List;

class AddActivityClickListener implements View.OnClickListener {

    final ChooseDevicesFragment owner;

    AddActivityClickListener(ChooseDevicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        List<DeviceSetting> list = new ArrayList<DeviceSetting>();

        // The settings list keeps the order in which selectedDevices iterates.
        for (Device item2 : owner.selectedDevices){
            list.add(item2.toSettings());
        }

        BaseFragment fragment = new DefineSettingsFragment(owner.model, list, owner.getPopBackTag(), owner.multiSelect);

        fragment.setTitle(owner.getResources().getString(R.string.fragment_title_define_settings));
        fragment.setSubtitle(null);
        // The title string serves as both fragment tag and back-stack name, so this screen can be
        // found or popped by it.
        String tag = fragment.getTitle().toString();

        owner.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_content, fragment, tag)
                .addToBackStack(tag)
                .commit();

        // Runs the commit at once rather than on a later main-thread pass, so the new fragment is
        // attached when onClick returns.
        owner.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
