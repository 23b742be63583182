/*
 * Saves the activity checklist by sending the selected activities along with the mode's current
 * scene members and triggers. It then updates the in-memory mode to match, logs the press and
 * leaves the screen without waiting for the server reply.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.callbacks.ModeRequests;

class SaveActivitiesListener implements View.OnClickListener
{
   final ModeActivitiesFragment host;

   SaveActivitiesListener(ModeActivitiesFragment host)
   {
      this.host = host;
   }

   @Override
   public void onClick (View v)
   {
      // Save the selected activities
      ModeRequests.saveActivity(host.mode, host.adapter.getSelectedActivities(),
                host.mode.getSceneMembers(), host.mode.getTriggers(), new SaveModeCallback(
                (MainActivity) host.getActivity()));
      // The local mode is changed right after the request is sent, before its result is known.
      host.mode.clearCaches();
      host.mode.setActivities(host.adapter.getSelectedActivities());

      host.getApp().trackButtonPress(R.string.analytics_cat_modes, host.getString(R.string.analytics_mode_activities_saved));

      // Go back
      host.getActivity().onBackPressed();
   }
}
