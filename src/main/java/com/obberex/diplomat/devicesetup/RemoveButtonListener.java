/*
 * Handles clicks on the removal instructions screen and opens DeviceRemoveFragment for the
 * fragment's protocol. Its title comes from the removal search string, which is also used as its
 * tag and back-stack name.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.BaseFragment;

class RemoveButtonListener implements View.OnClickListener {
    final RemoveDeviceFragment fragment;

    RemoveButtonListener(RemoveDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BaseFragment nextFragment = new DeviceRemoveFragment(fragment.protocol);

        nextFragment.setTitle(fragment.getResources().getString(R.string.device_removal_lookfor));
        nextFragment.setSubtitle(null);
        final String nextFragmentTag = nextFragment.getTitle().toString();
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, nextFragment, nextFragmentTag).addToBackStack(nextFragmentTag).commit();
        // Runs the commit immediately instead of on a later pass of the main loop.
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
