/*
 * On click, launches the app named by the legrand_lyric_uri string resource, reaching the activity
 * through the callback's owner factory and passing its application context.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

import com.legrand.intuity.R;

import lib.zonoff.diplomat.accessories.AppUtils;

class LyricLinkOpener implements View.OnClickListener {

    final AppLaunchCallback callback;

    LyricLinkOpener(AppLaunchCallback c1){
        callback = c1;
    }
    @Override
    public void onClick(View v) {
        AppUtils.launchApp(callback.owner.factory.getActivity().getApplicationContext(),
                callback.owner.factory.getActivity().getString(R.string.legrand_lyric_uri));
    }
}
