/*
 * Opens the radial time dialog for one time button, starting at the hours and minutes stored in
 * that button's tag, and reports the choice to the given listener. The tag is the Pair that
 * showTime writes. A button with no tag does nothing when clicked.
 */
package com.obberex.diplomat.modes.edit;

import android.util.Pair;
import android.view.View;

class TimePickerClickListener implements View.OnClickListener{

    final TriggerTimeFragment fragment;
    final View view;
    final com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener pickerListener;
    final String pickerTag;

    TimePickerClickListener( TriggerTimeFragment fragment, View view, com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener pickerListener, String pickerTag ){
        this.fragment = fragment;
        this.view = view;
        this.pickerListener = pickerListener;
        this.pickerTag = pickerTag;
    }

    @Override
    public void onClick( View v ) {
        if (view.getTag() != null) {
            // A raw cast: the tag must be a Pair of Integers, or unboxing below throws.
            Pair<Integer, Integer> timeData = (Pair) view.getTag();
            com.sleepbot.datetimepicker.time.TimePickerDialog picker = com.sleepbot.datetimepicker.time.TimePickerDialog.newInstance(
                    pickerListener,
                    timeData.first, timeData.second, false, false );
            picker.setVibrate(false);
            picker.setStartTime((timeData.first).intValue(), (timeData.second).intValue());
            // Each button passes its own tag, so the start and end dialogs are shown under
            // separate names.
            picker.show(fragment.getActivity().getSupportFragmentManager(), pickerTag);
        }
    }

}
