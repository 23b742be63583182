/*
 * Save on the schedule screen. It notifies the listener given to setSaveListener, records the
 * press, then pops the screen.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;

class ScheduleSaveClickListener implements View.OnClickListener{

    final TriggerTimeFragment fragment;

    ScheduleSaveClickListener( TriggerTimeFragment fragment ){
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v ) {
        // Called first, while the screen is still attached. setSaveListener must have been called
        // beforehand, or this throws NullPointerException.
        fragment.saveListener.dismiss();
        fragment.getApp().trackButtonPress( R.string.analytics_cat_modes, fragment.getString( R.string.analytics_mode_trigger_schedule_save ) );
        fragment.popBackStack();
    }

}
