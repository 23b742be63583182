/*
 * Cancel on the schedule screen. It records the press for analytics and pops the screen without
 * calling its save listener, so the picked condition, times and days are not handed back.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class ScheduleCancelClickListener implements View.OnClickListener{

    final TriggerTimeFragment fragment;

    ScheduleCancelClickListener( TriggerTimeFragment fragment ){
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v ) {
        fragment.getApp().trackButtonPress( R.string.analytics_cat_modes, fragment.getString( R.string.analytics_mode_trigger_schedule_cancel ) );
        fragment.popBackStack();
    }

}
