/*
 * Receives the first time picker's result. It redraws that time on the button the picker belongs
 * to and stores it in the fragment's time1 as minutes after midnight.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

class FirstTimePickedListener implements TimePickerDialog.OnTimeSetListener {
    final SelectTriggerFragment parent;
    final View view;

    FirstTimePickedListener(SelectTriggerFragment parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        parent.showTime(this.view, hourOfDay, minute);
        // For example, 14:30 gives 14 * 60 + 30 = 870.
        parent.time1 = hourOfDay * 60 + minute;
    }
}
