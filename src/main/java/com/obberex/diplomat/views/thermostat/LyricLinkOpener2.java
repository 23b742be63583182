/*
 * Same launch as LyricLinkOpener: on click, opens the app named by the legrand_lyric_uri string,
 * using the application context of the activity reached through callback.owner.factory.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

import com.legrand.intuity.R;

import lib.zonoff.diplomat.accessories.AppUtils;

class LyricLinkOpener2 implements View.OnClickListener {

    final AppLaunchCallback callback;

    LyricLinkOpener2(AppLaunchCallback c1){
        callback = c1;
    }

    @Override
    public void onClick(View v) {
        AppUtils.launchApp(callback.owner.factory.getActivity().getApplicationContext(),
                callback.owner.factory.getActivity().getString(
                        R.string.legrand_lyric_uri));
    }
}
