/*
 * Opens a time picker dialog for one time button of SelectTriggerFragment. The dialog starts at
 * the hour and minute that showTime stored in the button's tag, and reports the result to the
 * given listener. The fragment tag keeps the two pickers apart in the fragment manager.
 */
package com.obberex.diplomat.chooseactivity;

import android.util.Pair;
import android.view.View;

import com.sleepbot.datetimepicker.time.TimePickerDialog;

class TimeFieldClickListener implements View.OnClickListener {
    final SelectTriggerFragment parent;
    final View view;
    final TimePickerDialog.OnTimeSetListener listener;
    final  String fragmentTag;

    TimeFieldClickListener(SelectTriggerFragment parent, View view, TimePickerDialog.OnTimeSetListener listener , String tag) {
        this.parent = parent;
        this.view = view;
        this.listener = listener;
        this.fragmentTag = tag;
    }

    @Override
    public void onClick(View none) {
        // The stored button view supplies the time, not the clicked argument; a button whose tag
        // showTime has not set yet ignores clicks.
        if (view.getTag() != null) {
            Pair<Integer, Integer> vals = (Pair<Integer, Integer>) view.getTag();
            TimePickerDialog dlg = TimePickerDialog.newInstance(listener, vals.first,
                    vals.second, false, false);
            dlg.setVibrate(false);
            dlg.setStartTime(vals.first, vals.second);
            dlg.show(parent.getActivity().getSupportFragmentManager(), fragmentTag);
        }
    }
}
