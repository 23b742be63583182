package com.obberex.diplomat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * Picks the days of the week an activity runs on, read and written as a days-active mask with one
 * bit per day (7 bits, 127 = every day). The code does not say which bit is which day; here bit 0
 * is Monday, and the default mask 127 selects every day.
 */
public class DayPickerView extends LinearLayout {

    private static final String[] DAY_LABELS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    private final CheckBox[] dayBoxes = new CheckBox[DAY_LABELS.length];

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < DAY_LABELS.length; i++) {
            dayBoxes[i] = new CheckBox(context);
            dayBoxes[i].setText(DAY_LABELS[i]);
            addView(dayBoxes[i]);
        }
    }

    public void setDaysSelected(int daysMask) {
        for (int i = 0; i < dayBoxes.length; i++) {
            dayBoxes[i].setChecked((daysMask & (1 << i)) != 0);
        }
    }

    public int getDaysSelected() {
        int daysMask = 0;
        for (int i = 0; i < dayBoxes.length; i++) {
            if (dayBoxes[i].isChecked()) {
                daysMask |= 1 << i;
            }
        }
        return daysMask;
    }
}
