/*
 * Receives the second time picker's result. It redraws that time on its button and stores it in
 * the fragment's time2 as minutes after midnight.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

class SecondTimePickedListener implements TimePickerDialog.OnTimeSetListener {
    final SelectTriggerFragment parent;
    final View view;

    SecondTimePickedListener(SelectTriggerFragment parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        parent.showTime(this.view, hourOfDay, minute);
        // For example, 9:05 gives 9 * 60 + 5 = 545.
        parent.time2 = hourOfDay * 60 + minute;
    }
}
