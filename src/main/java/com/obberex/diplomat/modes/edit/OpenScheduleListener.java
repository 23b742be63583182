/*
 * Opens the schedule screen for the trigger, seeded with the owner's current schedule type
 * ordinal, start and end minutes and days mask.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class OpenScheduleListener implements View.OnClickListener {
    final TriggerConfigFragment owner;

    OpenScheduleListener(TriggerConfigFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        owner.getApp().trackButtonPress(
                R.string.analytics_cat_modes,
                owner.getString(R.string.analytics_screen_modes_trigger_device_schedule));

        // The fragment is kept in owner.scheduleFragment, and the owner is set as its save
        // listener, because owner.dismiss() reads the chosen values back from that field. The
        // screen is added over the form, and executePendingTransactions applies it immediately.
        owner.scheduleFragment = TriggerTimeFragment.newInstance(owner.modeId, owner.scheduleType.ordinal(), owner.startMinutes, owner.endMinutes, owner.days);
        owner.scheduleFragment.setTitle(owner.mode.getName());
        owner.scheduleFragment.setSaveListener(owner);

        String tag = TriggerTimeFragment.SCREEN_TAG;

        owner.fragmentManager
                .beginTransaction()
                .add(R.id.frame_content, owner.scheduleFragment, tag)
                .addToBackStack(tag)
                .commit();

        owner.fragmentManager
                .executePendingTransactions();

    }
}
