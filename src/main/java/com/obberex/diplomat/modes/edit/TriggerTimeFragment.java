/*
 * Lets the user set when a mode trigger applies: a condition (any time, before, after or between),
 * start and end times, and the days. Times are minutes since midnight. onCreate reads them, with
 * the condition and day selection, from the arguments. setupTimePickers shows them on two buttons,
 * falling back to the current time when they are null, and the start and end listeners write
 * picked values back. The condition spinner updates when and which time buttons show. Save calls
 * the listener given to setSaveListener, then pops the screen; the getters expose the condition,
 * times and days.
 */
package com.obberex.diplomat.modes.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.category.ScheduleCondition;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.views.DayPickerView;

import java.util.ArrayList;
import java.util.Calendar;

public class TriggerTimeFragment extends BaseFragment {

    // Static ----------------------------------------------------------------------------------------------------------

    private static final String KEY_MODE_ID = "modeID";
    private static final String KEY_CONDITION_ID = "condID";
    /**
     * Start time in minutes since midnight; KEY_TIME2 holds the end time in the same unit.
     */
    private static final String KEY_TIME1 = "time1";
    private static final String KEY_TIME2 = "time2";
    /**
     * Passed as is to the day picker's setDaysSelected.
     */
    private static final String KEY_NUM_DAYS = "numDays";

    public static String SCREEN_TAG = "FRG_STTDF";

    /**
     * Static, so every instance sees the id from the most recent newInstance call; onCreate uses
     * its own local copy read from the arguments.
     */
    private static int modeId;
    private FragmentManager fragmentManager;

    //Constructors ----------------------------------------------------------------------------------------------------

    public static TriggerTimeFragment newInstance(final int modeId, final int conditionId, final int time1,
                                                  final int time2, final int numDays) {

        final TriggerTimeFragment newFragment = new TriggerTimeFragment();
        TriggerTimeFragment.modeId = modeId;

        Bundle args = new Bundle();
        args.putInt(KEY_MODE_ID, modeId);
        args.putInt(KEY_CONDITION_ID, conditionId);
        args.putInt(KEY_TIME1, time1);
        args.putInt(KEY_TIME2, time2);
        args.putInt(KEY_NUM_DAYS, numDays);

        newFragment.setArguments(args);

        return newFragment;
    }

    //Android ---------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        activity = (MainActivity)getActivity();

        // On first creation the arguments stand in for the missing saved state.
        if( savedInstanceState == null ){
            if( getArguments() != null ){
                savedInstanceState = getArguments();
            }
            else
            { savedInstanceState = null; }
        }

        if( savedInstanceState != null ){
            // The fields are filled only when no mode is loaded on this instance yet.
            if (mode == null) {

                int modeId = getArguments().getInt(KEY_MODE_ID);
                when = ScheduleCondition.fromIndex(getArguments().getInt(KEY_CONDITION_ID));
                // getInt gives 0 for a missing key, so a missing time reads as midnight. Boxing it
                // makes startTime non-null, so setupTimePickers then shows this value rather than
                // the current time.
                startTime = getArguments().getInt(KEY_TIME1);
                endTime = getArguments().getInt(KEY_TIME2);
                numDays = getArguments().getInt(KEY_NUM_DAYS);

                mode = getApp().getSession().getCurrentController().getMode( modeId );
            }
        }

        // popBackStack uses this manager.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate( R.layout.select_trigger_time_details, container, false );

        // Uses the condition set in onCreate, or AnyTime if onCreate set none.
        setupWhenSpinner(root, when);
        int daysSelected = numDays;

        dayPicker = (DayPickerView)root.findViewById( R.id.daypicker_selecttrigger_days );
        dayPicker.setClickable( true );
        dayPicker.setDaysSelected(daysSelected);

        root.findViewById(R.id.right_button_save_trigger_time_details).setOnClickListener(new ScheduleSaveClickListener( this ));

        root.findViewById(R.id.left_button_cancel_trigger_time_details).setOnClickListener(new ScheduleCancelClickListener( this ));

        return root;
    }

    /**
     * The pending pop is executed at once, so the screen is gone before the click handler returns.
     */
    final void popBackStack(){
        fragmentManager.popBackStack();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        // The time buttons are bound only after the view exists, because setupTimes looks them up
        // inside the root view.
        setupTimes(view);
    }

    //Mine ------------------------------------------------------------------------------------------------------------

    private MainActivity activity;
    Dismissible saveListener;
    private Routine mode;
    private DayPickerView dayPicker;
    ScheduleCondition when = ScheduleCondition.AnyTime;
    /**
     * Integer rather than int, so null can mean "not set"; setupTimePickers then fills in the
     * current time.
     */
    Integer startTime, endTime;
    private int numDays;

    public ScheduleCondition getWhen(){ return when; }

    protected void setupTimes( View root ) {
        setupTimePickers( root, startTime, endTime );
    }

    /**
     * The spinner lists the current condition's label first, then the other conditions with
     * indices 0 to 3 in order, skipping the current one. Example: if index 2 is current, the order
     * is 2, 0, 1, 3. Because the current condition is entry 0, the spinner's starting position
     * keeps it.
     */
    protected void setupWhenSpinner(View view, ScheduleCondition when) {
        Spinner whenSpinner = (Spinner) view.findViewById(R.id.when_spinner);
        whenSpinner.setPrompt(getString(R.string.text_choose_trigger_time));
        ArrayList<String> timeSpinnerOptions = new ArrayList<String>();
        timeSpinnerOptions.add(when.getLabel());

        for (int w = 0; w < 4; w++) {
            if (when.ordinal() != w) {
                timeSpinnerOptions.add(ScheduleCondition.fromIndex(w).getLabel());
            }
        }

        // The root view's tag holds the condition that updateTimeVisibility reads;
        // WhenItemSelectedListener writes to the same tag.
        view.setTag(when);
        updateTimeVisibility(view);

        ArrayAdapter<String> whenAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, timeSpinnerOptions);
        whenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        whenSpinner.setAdapter(whenAdapter);
        whenSpinner.setOnItemSelectedListener(new WhenItemSelectedListener( this, timeSpinnerOptions, view ));
    }

    void updateTimeVisibility( View view ){
        // The tag must already hold a ScheduleCondition. AnyTime hides both time buttons, Before
        // and After each show only the start button, and Between shows both.
        ScheduleCondition cond = (ScheduleCondition)view.getTag();

        if (cond.ordinal() == ScheduleCondition.AnyTime.ordinal()) {
            view.findViewById(R.id.button_select_start_time_layout).setVisibility(View.GONE);
            view.findViewById(R.id.button_select_end_time_layout).setVisibility(View.GONE);
        }
        else if (cond.ordinal() == ScheduleCondition.BeforeATime.ordinal()) {
            view.findViewById(R.id.button_select_start_time_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_select_end_time_layout).setVisibility(View.GONE);
        }
        else if (cond.ordinal() == ScheduleCondition.AfterATime.ordinal()) {
            view.findViewById(R.id.button_select_start_time_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_select_end_time_layout).setVisibility(View.GONE);
        }
        else if (cond.ordinal() == ScheduleCondition.BetweenTimes.ordinal()) {
            view.findViewById(R.id.button_select_start_time_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_select_end_time_layout).setVisibility(View.VISIBLE);
        }
    }

    protected void setupTimePickers( View view, Integer startTime, Integer endTime ) {

        // The current clock time is the default for whichever time is null.
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);

        View startTimeButton = view.findViewById(R.id.button_select_start_time_layout);
        bindTimePicker( startTimeButton, "timePicker1", new StartTimeSetListener( this, startTimeButton ) );

        if( startTime != null ){
            // Example: 1110 shows as 6:30 PM, because 1110 / 60 = 18 and 1110 % 60 = 30.
            showTime(startTimeButton, startTime / 60, startTime % 60);
            this.startTime = startTime;
        }
        else{
            showTime( startTimeButton, hours, minutes );
            // The default is written back to the field, so getStartTime and getEndTime return
            // non-null values once the view is set up.
            this.startTime = hours * 60 + minutes;
        }

        View endTimeButton = view.findViewById(R.id.button_select_end_time_layout);
        bindTimePicker( endTimeButton, "timePicker2", new EndTimeSetListener( this, endTimeButton ) );

        if( endTime != null ){
            showTime( endTimeButton, endTime / 60, endTime % 60 );
            this.endTime = endTime;
        }
        else{
            showTime( endTimeButton, hours, minutes );
            this.endTime = minutes + hours * 60;
        }

    }

    protected void bindTimePicker( View view, String pickerTag, com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener pickerListener ) {
        view.setOnClickListener( new TimePickerClickListener( this, view, pickerListener, pickerTag ) );
    }

    /**
     * Also stores (hours, minutes), with hours from 0 to 23, in the button's tag;
     * TimePickerClickListener reads it to open the dialog at the time shown.
     */
    protected void showTime(View startTimeButton, int hours, int minutes ) {
        TextView label = (TextView) startTimeButton.findViewById(R.id.label_selecttrigger_time);
        TextView meridianLabel = (TextView) startTimeButton.findViewById(R.id.label_selecttrigger_time_meridian);

        label.setText(formatTime(hours, minutes));
        meridianLabel.setText(formatMeridian(hours));
        startTimeButton.setTag(new Pair<>(Integer.valueOf(hours), Integer.valueOf(minutes)));
    }

    /**
     * Converts to 12-hour form: 0 becomes 12, 13 to 23 become 1 to 11, and 12 stays 12. Minutes
     * below 10 get a leading zero, so (0, 5) gives "12:05" and (18, 30) gives "6:30".
     */
    private String formatTime(int hours, int minutes) {
        if (hours == 0) {
            hours = 12;
        }
        if (hours > 12) {
            hours -= 12;
        }

        return minutes > 9 ? String.format("%d:%d", hours, minutes) : String.format("%d:0%d", hours, minutes);
    }

    private String formatMeridian(int hours) {
        // Hours 12 to 23 are PM and 0 to 11 are AM.
        return hours >= 12 ? "PM" : "AM";
    }

    public void setSaveListener( Dismissible d ){
        saveListener = d;
    }

    public Integer getStartTime(){ return this.startTime; }

    public Integer getEndTime(){ return this.endTime; }

    /**
     * onCreateView must have run first; before that, dayPicker is null.
     */
    public int getSelectedDays(){ return dayPicker.getDaysSelected(); }

    @Override
    public String getScreenName(){
        return getString( R.string.analytics_screen_modes_trigger_device_schedule );
    }

}
