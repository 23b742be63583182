/*
 * Opens the URI held in the callback's label with an ACTION_VIEW intent in a new task, started
 * from the owning factory's activity. If no installed app handles that URI, the
 * ActivityNotFoundException is caught and only logged, so the click does nothing visible.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obberex.diplomat.security.DiplomatLog;

class AudioVideoClickListener implements View.OnClickListener {
    final AppLaunchCallback owner;

    AudioVideoClickListener(AppLaunchCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onClick(View v) {
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(owner.label));

        try {
            this.owner.owner.factory.getActivity().startActivity(i);
        } catch (ActivityNotFoundException e) {
            DiplomatLog.logDebug("Diplo/AVF/iC",
                    "no activity exists for audio video app");
        }
    }

}
