/*
 * Handles clicks on the protocol list. It reads the tapped item's key as the adapter id and opens
 * the removal screen or the manual setup screen for it, depending on the selector's removeMode.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;
import android.widget.AdapterView;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.KeyValueItem;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.security.DiplomatLog;

class ProtocolClickListener implements AdapterView.OnItemClickListener {
    final ProtocolSelectorFragment fragment;

    ProtocolClickListener(ProtocolSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the key, not the display value, on to the next screen; mergeWithExisting sets the
        // key to the server's adapter name.
        String selectedAdapter = ((KeyValueItem) fragment.adapter.getItem(position)).getKey();
        DiplomatLog.logDebug("Diplo/DA/PASF", "selected adapter: " + selectedAdapter);

        BaseFragment nextFragment;
        if (fragment.removeMode) {
            nextFragment = new RemoveDeviceFragment(selectedAdapter);
            nextFragment.setTitle(fragment.getResources().getString(R.string.remove_device_title));
        } else {
            nextFragment = new SetupDeviceManualFragment(selectedAdapter);
            nextFragment.setTitle(fragment.getResources().getString(R.string.device_addition_setup_device));
        }
        nextFragment.setSubtitle(null);
        // The title string serves as both the fragment tag and the back-stack name; the next
        // screen is added on top, leaving the selector in place underneath.
        final String nextFragmentTag = nextFragment.getTitle().toString();
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, nextFragment, nextFragmentTag).addToBackStack(nextFragmentTag).commit();
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }
}
