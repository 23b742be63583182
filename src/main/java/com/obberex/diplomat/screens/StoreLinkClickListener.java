/*
 * Opens a store page for the fragment's tile index in an external viewer. The address is the value
 * DeviceCategory.getCategoryLabel returns for that index, and a null value makes the tap do
 * nothing.
 */
package com.obberex.diplomat.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obberex.diplomat.category.DeviceCategory;

class StoreLinkClickListener implements android.view.View.OnClickListener {
    StoreLinkClickListener(DeviceMarketingFragment fragment) {
        this.fragment = fragment;
    }

    final DeviceMarketingFragment fragment;

    @Override
    public void onClick(View v) {
        String storeUrl = DeviceCategory.getCategoryLabel(fragment.tileIndex);

        // Only null is checked; any other value is parsed as a URI as it is.
        if (storeUrl != null) {
            Intent goToStore = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            fragment.getActivity().startActivity(goToStore);
        }
    }
}
