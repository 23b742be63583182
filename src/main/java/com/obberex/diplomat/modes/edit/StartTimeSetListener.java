/*
 * Takes the start time from the radial time dialog, shows it on the start-time button and stores
 * it on the schedule screen as minutes since midnight; for example, 7:05 becomes 425.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

class StartTimeSetListener implements com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener{

    final TriggerTimeFragment fragment;
    final View view;

    StartTimeSetListener( TriggerTimeFragment fragment, View view ){
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onTimeSet( RadialPickerLayout layout, int hour, int minute ) {
        fragment.showTime( view, hour, minute );
        fragment.startTime = hour * 60 + minute;
    }
}
