/*
 * On click, parses the host's label as a URI and starts a view intent for it, in a new task, from
 * the host owner's activity.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obberex.diplomat.security.DiplomatLog;

class AudioVideoClickListener2 implements View.OnClickListener {

    final AppLaunchCallback host;

    AudioVideoClickListener2(final AppLaunchCallback host_) {

        host = host_;
    }

    @Override
    public void onClick(View v) {

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Uri dataToLaunch = Uri.parse(host.label);
        intent.setData(dataToLaunch);
        try {
            host.owner.factory.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app can handle the URI, the click only logs and does nothing else.
            DiplomatLog.logDebug("Diplo/AVF/iC", "no activity exists for audio video app");
        }
    }
}
