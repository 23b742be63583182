/*
 * Click listener for the hub detail screen's back button; it hands the click to the hosting
 * activity's normal back handling.
 */
package com.obberex.diplomat.screens;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HubListDetailFragment fragment;

    BackClickListener(HubListDetailFragment hubListDetailFragment) {
        this.fragment = hubListDetailFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getActivity().onBackPressed();
    }
}
