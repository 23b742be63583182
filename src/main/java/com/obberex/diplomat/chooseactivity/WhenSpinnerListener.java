/*
 * Reacts to the when spinner on SelectTriggerFragment. It shows the time buttons that each choice
 * needs and stores the choice in the fragment's whenCondition. Positions are compared with
 * ScheduleCondition ordinals, so the spinner rows must be added in ordinal order, as
 * setupWhenSpinner does.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;
import android.widget.AdapterView;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.ScheduleCondition;

class WhenSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SelectTriggerFragment parent;
    final View view;

    WhenSpinnerListener(SelectTriggerFragment parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                               int position, long id) {
        // AnyTime needs no time button, BeforeATime and AfterATime need the first, and
        // BetweenTimes needs both.
        if (position == ScheduleCondition.AnyTime.ordinal()) {
            view.findViewById(R.id.button_select_time1_layout).setVisibility(View.GONE);
            view.findViewById(R.id.button_select_time2_layout).setVisibility(View.GONE);
        } else if (position == ScheduleCondition.BeforeATime.ordinal()) {
            view.findViewById(R.id.button_select_time1_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_select_time2_layout).setVisibility(View.GONE);
        } else if (position == ScheduleCondition.AfterATime.ordinal()) {
            view.findViewById(R.id.button_select_time1_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_select_time2_layout).setVisibility(View.GONE);
        } else if (position == ScheduleCondition.BetweenTimes.ordinal()) {
            view.findViewById(R.id.button_select_time1_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_select_time2_layout).setVisibility(View.VISIBLE);
        }
        // Converts the row index straight to the enum; for example, with rows in ordinal order,
        // the fourth row gives BetweenTimes.
        parent.whenCondition = ScheduleCondition.values()[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // do nothing
    }
}
