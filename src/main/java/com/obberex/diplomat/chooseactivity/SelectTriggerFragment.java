/*
 * Wizard screen that sets when an activity fires: the active days, plus either a timer start time
 * or a device trigger reason with an optional time window. onViewCreated picks one of three
 * layouts from the model's activity type. Each layout fills the day picker from the saved model
 * when the model is changed, and from ALL_DAYS otherwise. The time buttons, time pickers and when
 * spinner write into the shared fields time1, time2 and whenCondition. saveTrigger, run by the Set
 * or Finish button, copies these fields, timeRange and the day picker into the model.
 */
package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.category.ScheduleCondition;
import com.obberex.diplomat.category.TriggerKind;
import com.obberex.diplomat.category.TriggerType;
import com.obberex.diplomat.models.Condition;
import com.obberex.diplomat.models.DeviceType;
import com.obberex.diplomat.views.DayPickerView;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectTriggerFragment extends ModelFragment {
    /**
     * Bound only in the timer layout through setupRandomize; saveTrigger reads it only in its
     * timer branch.
     */
    private CheckBox randomizeCheckBox;
    /**
     * Default day mask when nothing saved is being edited. 127 has all seven day bits set.
     */
    public static final int ALL_DAYS = 127;
    /**
     * Chosen when-spinner row, set by WhenSpinnerListener or from a saved condition; in device
     * mode it becomes the device condition's type.
     */
    ScheduleCondition whenCondition;
    /**
     * Both times are minutes after midnight; the pickers give 0 to 1439.
     */
    Integer time1;
    Integer time2;
    /**
     * Trigger reason whose id saveTrigger stores in the device-mode system condition.
     */
    DeviceType timeRange;

    public SelectTriggerFragment() {
    }

    public SelectTriggerFragment(ActivityModel model) {
        super(model);
    }

    /**
     * isWizard chooses the wizard header (step 4 of 8) over the level-1 action bar.
     */
    public SelectTriggerFragment(ActivityModel model, String popBackTag, boolean isWizard) {
        super(model);
        setRootFragment(false);
        setPopBackTag(popBackTag);
        if (isWizard) {
            setActionbarBackgroundLevel(2);
            setCurrentStep(4);
            setTotalSteps(8);
        } else {
            setActionbarBackgroundLevel(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_select_trigger, container, false);
        return rv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any other activity type leaves the inflated layout as it is, with no listeners or finish
        // button bound.
        switch (model.getActivityType()) {
            case timer:
                setupTimerView(view);
                break;
            case device:
                setupDeviceView(view);
                break;
            case timer_device:
                setupTimerDeviceView(view);
                break;
            default:
                break;
        }
    }

    private void setupDeviceView(View view) {
        // Device mode has no randomize option, so randomizeCheckBox stays null in this layout.
        view.findViewById(R.id.checkbox_selecttrigger_randomize_layout).setVisibility(View.GONE);
        ScheduleCondition schedCondition = null;
        int daysMask;
        Integer time1, time2;
        time1 = time2 = null;
        DayPickerView dayPicker = (DayPickerView) getView().findViewById(R.id.daypicker_selecttrigger_days);
        // Saved values load only when the model is changed and has an event; otherwise every day
        // is selected and the time buttons show the current time.
        if (model.isChanged() && model.getEvent() != null) {
            daysMask = model.getEvent().getDaysActiveMask();
            // Without a saved time condition, time1, time2 and the when choice stay null, so the
            // spinner keeps its first row and the buttons show the current time.
            if (model.getTimeCondition() != null) {
                time1 = model.getTimeCondition().getTimeStart();
                time2 = model.getTimeCondition().getTimeEnd();
                schedCondition = model.getTimeCondition().getCondType();
            }
        } else {
            daysMask = ALL_DAYS;
        }
        // ALL_DAYS is 127, which is binary 1111111: all seven day bits set.
        dayPicker.setDaysSelected(daysMask);
        setupReasonSpinner(view);
        // Hides both time buttons; WhenSpinnerListener shows them again to suit the selected row.
        setupWhenSpinner(view, schedCondition);
        setupTimeButtons(view, time1, time2);
        setupFinishButtons(view);
    }

    private void setupTimerDeviceView(View view) {
        // Timer-device mode uses only the days and the reason. saveTrigger stores an AnyTime
        // device condition whose times are the fields time1 and time2, which this layout never
        // sets.
        view.findViewById(R.id.when_layout).setVisibility(View.GONE);
        view.findViewById(R.id.button_select_time1_layout).setVisibility(View.GONE);
        view.findViewById(R.id.button_select_time2_layout).setVisibility(View.GONE);
        view.findViewById(R.id.checkbox_selecttrigger_randomize_layout).setVisibility(View.GONE);
        DayPickerView dayPicker = (DayPickerView) getView().findViewById(R.id.daypicker_selecttrigger_days);
        if (model.isChanged() && model.getEvent() != null) {
            dayPicker.setDaysSelected(model.getEvent().getDaysActiveMask());
        } else {
            dayPicker.setDaysSelected(ALL_DAYS);
        }
        setupReasonSpinner(view);
        // disable it so they can't change it
        view.findViewById(R.id.reason_spinner).setEnabled(false);
        setupFinishButtons(view);
    }

    private void setupTimerView(View view) {
        // Timer mode keeps the days, one start time and randomize. time2 is still filled by
        // setupTimeButtons, but the timer branch of saveTrigger never reads it.
        view.findViewById(R.id.reason_layout).setVisibility(View.GONE);
        view.findViewById(R.id.when_layout).setVisibility(View.GONE);
        Integer time1;
        time1 = null;
        view.findViewById(R.id.button_select_time2_layout).setVisibility(View.GONE);
        DayPickerView dayPicker = (DayPickerView) getView().findViewById(R.id.daypicker_selecttrigger_days);
        int days;
        boolean randomize = false;
        // The timer's days, start time and randomize flag load only when the model is changed and
        // has a timer.
        if (model.isChanged() && model.getTimer() != null) {
            days = model.getTimer().getDaysActiveMask();
            time1 = model.getTimer().getStartTime();
            randomize = model.getTimer().isRandomized();
        } else {
            days = ALL_DAYS;
        }
        dayPicker.setDaysSelected(days);
        setupTimeButtons(view, time1, null);
        setupFinishButtons(view);
        setupRandomize(view, randomize);
    }

    private void setupRandomize(View view, boolean randomize) {
        randomizeCheckBox = (CheckBox) view.findViewById(R.id.checkbox_selecttrigger_randomize);
        randomizeCheckBox.setChecked(randomize);
    }

    private void setupFinishButtons(View view) {
        // A changed model gets Finish, which saves and leaves. Otherwise Set saves and moves on to
        // choosing devices.
        if (model.isChanged()) {
            view.findViewById(R.id.button_selecttrigger_finish).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_selecttrigger_set).setVisibility(View.GONE);
            view.findViewById(R.id.button_selecttrigger_finish).setOnClickListener(new
                    FinishClickListener(this));
        } else {
            view.findViewById(R.id.button_selecttrigger_finish).setVisibility(View.GONE);
            view.findViewById(R.id.button_selecttrigger_set).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_selecttrigger_set).setOnClickListener(new SetClickListener(this));
        }
    }

    /**
     * Reads the day picker from the live view, so it must run before the fragment's view is torn
     * down; both buttons call it before navigating.
     */
    final void saveTrigger() {
        DayPickerView dayPicker = (DayPickerView) getView().findViewById(R.id.daypicker_selecttrigger_days);
        Integer daysMask = dayPicker.getDaysSelected();
        // special handling for timer and devices
        if (model.getActivityType() == TriggerKind.device || model.getActivityType() == TriggerKind.timer_device) {
            model.getEvent().setDaysActiveMask(daysMask);
            Condition systemCondition = new Condition();
            systemCondition.setCondType(ScheduleCondition.Device);
            systemCondition.setTrigReasonID(timeRange.getId());
            systemCondition.setTrigDeviceID(model.getDevice().getId());
            // The system condition has no time window, so both ends are 0.
            systemCondition.setTimeStart(0);
            systemCondition.setTimeEnd(0);
            model.addTimeCondition(systemCondition);
            Condition deviceCondition = new Condition();
            if (model.getActivityType() == TriggerKind.timer_device) {
                deviceCondition.setCondType(ScheduleCondition.AnyTime);
            } else {
                deviceCondition.setCondType(whenCondition);
            }
            // The times are stored whatever the when choice; for example, AnyTime still saves the
            // values shown on the buttons.
            deviceCondition.setTimeStart(time1);
            deviceCondition.setTimeEnd(time2);
            model.addDeviceCondition(deviceCondition);
        } else {
            // Other activity types save only when the system type is timer; in any other case the
            // model is left untouched.
            if (model.getSystemType() == TriggerType.timer) {
                model.getTimer().setRandomized(randomizeCheckBox.isChecked());
                model.getTimer().setDaysActiveMask(daysMask);
                model.getTimer().setStartTime(time1);
            }
        }
    }


    private void setupTimeButtons(View view, Integer time1, Integer time2) {
        // The current time is the default for each button with no saved value.
        final Calendar c = Calendar.getInstance();
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        View timeButton1 = view.findViewById(R.id.button_select_time1_layout);
        setTimePickerClick(timeButton1, "timePicker1", new FirstTimePickedListener(this,
                timeButton1));
        if (time1 != null) {
            // Splits saved minutes back into hour and minute; for example, 870 gives 14 and 30.
            showTime(timeButton1, time1 / 60, time1 % 60);
            this.time1 = time1;
        } else {
            showTime(timeButton1, hour, minute);
            this.time1 = hour * 60 + minute;
        }
        View timeButton2 = view.findViewById(R.id.button_select_time2_layout);
        setTimePickerClick(timeButton2, "timePicker2", new SecondTimePickedListener(this,
                timeButton2));
        if (time2 != null) {
            showTime(timeButton2, time2 / 60, time2 % 60);
            this.time2 = time2;
        } else {
            showTime(timeButton2, hour, minute);
            this.time2 = minute + hour * 60;
        }
    }

    private void setTimePickerClick(View timeButtonLayout, String tag, TimePickerDialog.OnTimeSetListener listener) {
        timeButtonLayout.setOnClickListener(new TimeFieldClickListener(this,
                timeButtonLayout, listener, tag));
    }

    /**
     * Shows a 12-hour label with AM or PM, and stores the 24-hour pair as the view's tag.
     * TimeFieldClickListener reads that tag to open the picker at this time.
     */
    void showTime(View timeButtonLayout, int hour, int minute) {
        TextView timeLabel = (TextView) timeButtonLayout.findViewById(R.id.label_selecttrigger_time);
        TextView meridileLabel = (TextView) timeButtonLayout.findViewById(R.id
                .label_selecttrigger_time_meridian);
        timeLabel.setText(formatTime(hour, minute));
        meridileLabel.setText(meridian(hour));
        timeButtonLayout.setTag(new Pair<Integer, Integer>(hour, minute));
    }

    private void setupWhenSpinner(View dayView, ScheduleCondition whenCondition) {
        Spinner whenSpinner = (Spinner) dayView.findViewById(R.id.when_spinner);
        ArrayList<String> items = new ArrayList<>();
        // Rows must follow ScheduleCondition's ordinal order, because WhenSpinnerListener maps the
        // position with ScheduleCondition.values()[position].
        items.add(ScheduleCondition.AnyTime.getLabel());
        items.add(ScheduleCondition.BeforeATime.getLabel());
        items.add(ScheduleCondition.AfterATime.getLabel());
        items.add(ScheduleCondition.BetweenTimes.getLabel());
        ArrayAdapter<String> timeRangeAdapter = new ArrayAdapter<String>(dayView.getContext(),
                android.R.layout.simple_spinner_dropdown_item, items);
        timeRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        whenSpinner.setAdapter(timeRangeAdapter);
        // Android also reports the initial selection to this listener after layout, so the time
        // buttons hidden below are shown again to suit that row.
        whenSpinner.setOnItemSelectedListener(new WhenSpinnerListener(this, dayView));
        dayView.findViewById(R.id.button_select_time1_layout).setVisibility(View.GONE);
        dayView.findViewById(R.id.button_select_time2_layout).setVisibility(View.GONE);
        if (whenCondition != null) {
            this.whenCondition = whenCondition;
            // getPosition finds the row by label text, so the saved condition's label must equal
            // one of the four labels added above.
            whenSpinner.setSelection(timeRangeAdapter.getPosition(this.whenCondition.getLabel()));
        }
    }

    private void setupReasonSpinner(View view) {
        final Spinner reasonSpinner = (Spinner) view.findViewById(R.id.reason_spinner);
        // Fetches trigger reasons for the model's device; the result goes to a SpinnerBinder built
        // with this reason spinner.
        ActivityBuilder.fetchTriggerReasons(model.getDevice().getInteger("id"), new SpinnerBinder
                (this, view, reasonSpinner));
    }

    /**
     * Converts a 24-hour value to a 12-hour one: 0 becomes 12, 13 to 23 lose 12, and 12 stays.
     * Minutes under 10 get a leading zero, so (0, 5) gives "12:05" and (14, 30) gives "2:30".
     */
    private String formatTime(int hour, int minute) {
        if (hour == 0) {
            hour = 12;
        }
        if (hour > 12) {
            hour -= 12;
        }
        return minute > 9 ? String.format("%d:%d", hour, minute) : String.format("%d:0" +
                "%d", hour, minute);
    }

    /**
     * Takes the 24-hour value, so 12 gives PM and 0 gives AM.
     */
    private String meridian(int hour) {
        return hour >= 12 ? "PM" : "AM";
    }
}
