/*
 * Takes the end time picked in the radial time dialog, shows it on the end-time button and stores
 * it on the schedule screen as minutes past midnight.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

class EndTimeSetListener implements com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener{

    final TriggerTimeFragment fragment;
    final View view;

    EndTimeSetListener( TriggerTimeFragment fragment, View view ){
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onTimeSet( RadialPickerLayout layout, int hours, int minutes ) {
        fragment.showTime( view, hours, minutes );
        // Example: 18:30 is stored as 18 * 60 + 30 = 1110.
        fragment.endTime = hours * 60 + minutes;
    }

}
