/*
 * Lets the user create or edit one device trigger of a mode by picking a trigger device, a trigger
 * reason and a schedule, then saving. newInstance stores the mode id and trigger index; onCreate
 * resolves the mode from the current controller's mode manager and, for an index other than -1,
 * the existing trigger; onCreateView requests the trigger-device list and fills the form. The
 * helper listeners in this package read and write the package-private fields directly: the device
 * picker sets triggerModel's device, the reason callbacks set selectedReason, and the schedule
 * screen's values come back through dismiss(). Saving runs validateName and then
 * buildTriggerModel, which turns these fields into a fresh model.
 */
package com.obberex.diplomat.modes.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.category.ScheduleCondition;
import com.obberex.diplomat.category.TriggerType;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Condition;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceType;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lib.zonoff.diplomat.accessories.AppUtils;

import org.json.JSONArray;

/**
 * Actually allows the user to edit a trigger device for a mode.
 */
public class TriggerConfigFragment extends BaseFragment implements Dismissible {

    public static String TAG = "FRG_CTF";

    private static final String MODE_ID_KEY = "modeID";

    private static final String TRIGGER_ID_KEY = "triggerID";

    Routine mode;

    Spinner reasonSpinner;

    TextView timeOfDayText;

    int modeId;

    /**
     * -1 means a new trigger; otherwise this is the index into mode.getTriggers() of the trigger
     * being edited, used both to load it and to remove it on save.
     */
    int triggerId = -1;

    /**
     * Schedule window bounds in minutes after midnight, e.g. 14:30 gives 870; they come from the
     * current time, from a stored condition or from the schedule screen.
     */
    int startMinutes;

    int endMinutes;

    /**
     * Its ordinal seeds the schedule screen, and it becomes the type of the second condition on
     * save.
     */
    ScheduleCondition scheduleType = ScheduleCondition.AnyTime;

    /**
     * Mask passed to setDaysActiveMask; 127 has the low seven bits set. It is replaced by an
     * edited trigger's mask or by the schedule screen's selected days.
     */
    int days = 127;

    /**
     * Written as trigReasonID on save. When editing, only its id is filled from the stored
     * condition; the reason callbacks replace it with an entry from the fetched list.
     */
    DeviceType selectedReason;

    /**
     * Filled asynchronously by TriggerDevicesCallback and null until then.
     */
    ArrayList<Device> triggerDevices;

    /**
     * Kept so TriggerDeviceSelectedListener can close the picker after a choice.
     */
    AlertDialog deviceDialog;

    MainActivity activity;

    /**
     * Set by OpenScheduleListener; dismiss() reads the chosen values back from it.
     */
    TriggerTimeFragment scheduleFragment;

    FragmentManager fragmentManager;

    View.OnClickListener openDevicePicker = new OpenDevicePickerListener(this);

    View.OnClickListener onDeviceSelected = new TriggerDeviceSelectedListener(this);

    private LinearLayout devicesButton;

    private TextView triggerReasonText;

    private TextView scheduleText;

    /**
     * Holds the chosen device and, when editing, the stored trigger; null for a new trigger until
     * a device is picked. buildTriggerModel copies its device into a new model rather than saving
     * this object.
     */
    ActivityModel triggerModel = null;

    View rootView;

    /**
     * Create a new instance of this fragment, with the extras necessary for it to work.
     *
     * @param modeId Identifies the mode.
     * @param triggerId Nullable index of the trigger.
     * @return The fragment ready to add.
     */
    public static TriggerConfigFragment newInstance(int modeId, Integer triggerId) {
        // A null triggerId is stored as -1; without it getInt would default to 0 and the first
        // trigger would be opened for editing.
        TriggerConfigFragment fragment = new TriggerConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MODE_ID_KEY, modeId);
        if (triggerId != null)
            bundle.putInt(TRIGGER_ID_KEY, triggerId.intValue());
        else
            bundle.putInt(TRIGGER_ID_KEY, -1);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Cast the activity and get ready to go.
     */
    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be MainActivity; its support fragment manager is the one
        // the listeners use to push the schedule screen.
        this.activity = (MainActivity) activity;
        fragmentManager = this.activity.getSupportFragmentManager();
        super.onAttach(activity);
    }

    /**
     * Create and get the model and mode loaded up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = null;
        if (savedInstanceState == null) {
            if (getArguments() != null)
                args = getArguments();
        } else {
            args = savedInstanceState;
        }

        // The mode == null guard means the mode and trigger load only once per instance; modeId
        // and triggerId are read from getArguments().
        if ((args != null) && (mode == null)) {
            modeId = getArguments().getInt(MODE_ID_KEY);
            triggerId = getArguments().getInt(TRIGGER_ID_KEY);
            mode = getApp().getSession().getCurrentController().getModeManager().getMode(modeId);
            loadTriggerModel();
        }
    }

    /**
     * This is really just a convoluted way to get the current edit model.
     */
    private void loadTriggerModel() {
        // Picks the trigger at position triggerId: with three triggers, index 1 selects the
        // second. An index at or past the end leaves triggerModel null, so the form acts as for a
        // new trigger.
        if (triggerId != -1) {
            for (int i = 0; i < mode.getTriggers().size(); i++) {
                if (i == triggerId) {
                    triggerModel = mode.getTriggers().get(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the entry at index triggerId from the list returned by mode.getTriggers(); an
     * out-of-range index removes nothing.
     */
    final void removeTrigger() {
        List<ActivityModel> triggers = mode.getTriggers();
        for (int i = 0; i < triggers.size(); i++)
            if (i == triggerId) {
                triggers.remove(i);
                break;
            }
    }

    /**
     * Inflate and fill out the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_create_trigger_form, container, false);

        TextView mainText = (TextView) rootView.findViewById(R.id.name_text);
        triggerReasonText = (TextView) rootView.findViewById(R.id.triggerReasonText);
        scheduleText = (TextView) rootView.findViewById(R.id.scheduleText);

        // The device-list request starts here, before the picker button is wired; the picker shows
        // triggerDevices, which stays null until the callback arrives.
        loadTriggerDevices();
        devicesButton = (LinearLayout) rootView.findViewById(R.id.list_of_devices_button);
        devicesButton.setOnClickListener(openDevicePicker);

        reasonSpinner = (Spinner) rootView.findViewById(R.id.reason_spinner);

        timeOfDayText = (TextView) rootView.findViewById(R.id.time_of_day_text);

        EditText name = (EditText) rootView.findViewById(R.id.trigger_name);


        // New trigger: the window starts and ends at the current time (14:30 gives 870 for both),
        // and the reason and schedule fields stay disabled until a device is chosen.
        if (triggerModel == null) {

            final Calendar now = Calendar.getInstance();
            int hours = now.get(Calendar.HOUR_OF_DAY);
            int minutes = now.get(Calendar.MINUTE);

            startMinutes = (hours * 60 + minutes);
            endMinutes = (hours * 60 + minutes);

            setFieldsEnabled(false);
            setupReasonSpinner(reasonSpinner);
        } else {
            mainText.setText(getString(R.string.edit_trigger_text));
            setupEditFields(rootView);
            // Editing: the fields are enabled and reasons are fetched for the stored device before
            // the saved days mask, name and conditions are copied into the form.
            days = triggerModel.getEvent().getDaysActiveMask();

            name.setText(triggerModel.getName());

            showTriggerDeviceName();

            for (Condition condition : triggerModel.getEvent().getConditions()) {
                if (condition != null) {
                    // Condition types with ordinal 0 to 3 are treated as schedule conditions and
                    // supply the label and window; higher ordinals are treated as the trigger
                    // reason, of which only the id is kept. If several conditions match, the last
                    // one wins.
                    if (condition.getCondType().ordinal() <= 3) {
                        scheduleType = condition.getCondType();
                        timeOfDayText.setText(scheduleType.getLabel());
                        startMinutes = condition.getTimeStart();
                        endMinutes = condition.getTimeEnd();
                    } else if (condition.getCondType().ordinal() > 3) {
                        DeviceType deviceType = new DeviceType();
                        deviceType.setId(condition.getInteger("trigReasonID"));
                        selectedReason = deviceType;
                    }
                }
            }
        }

        ((Button) rootView.findViewById(R.id.left_button_cancel_trigger_edit)).setOnClickListener(new CancelTriggerListener(this));
        ((Button) rootView.findViewById(R.id.right_button_save_trigger_details)).setOnClickListener(new SaveTriggerListener(this, name));

        return rootView;
    }

    /**
     * Checks in order that a trigger device is chosen, that the name is non-empty, and that
     * AppUtils.isValid accepts it; the first failure shows one alert and returns false.
     */
    boolean validateName(EditText name) {
        boolean isValid = false;
        if (triggerModel == null || triggerModel.getDevice() == null)
            showError("No Trigger device", "Please choose a device that will trigger the Mode.");
        else {
            String triggerName = name.getText().toString();
            if (triggerName.length() < 1) {
                showError("No Trigger Name", "Please enter a name for this trigger.");
            } else if (!AppUtils.isValid(triggerName)) {
                showError("Invalid Name", "Please enter a valid name for this trigger. The name can only contain letters, numbers, spaces, or _ . - @ :.");
            } else
                isValid = true;
        }
        return isValid;
    }

    /**
     * Builds a one-button alert on the host activity; its OK button only dismisses it.
     */
    private void showError(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setNeutralButton("OK", new DismissDialogListener(this));
        alert.create().show();
    }

    /**
     * Precondition: validateName has passed, so triggerModel and its device are non-null. The
     * event is enabled, uses the current days mask and gets its conditions from buildConditions.
     */
    ActivityModel buildTriggerModel(EditText name) {
        ActivityModel inflatedModel = new ActivityModel();
        inflatedModel.setName(name.getText().toString());
        inflatedModel.setDevice(triggerModel.getDevice());
        DiplomatLog.logDebug("******Inflating final model for sending*******", inflatedModel.getName());
        Schedule2 event = new Schedule2();
        event.setDaysActiveMask(days);
        event.setEnabled(true);
        DiplomatLog.logDebug("*******Event set with days and enabled******", "" + days);
        event.loadConditions(buildConditions());
        inflatedModel.setEvent(event);
        return inflatedModel;
    }

    /**
     * Produces two conditions in this order: a Device condition carrying trigReasonID, the trigger
     * device id and start and end of 0, then a condition of scheduleType with startMinutes and
     * endMinutes. selectedReason must be non-null here, because its id is read without a check.
     */
    private JSONArray buildConditions() {
        DiplomatLog.logDebug("*******Setting Condition Type", ScheduleCondition.Device.toString());
        DiplomatLog.logDebug("*******Trig Reason Id", "" + selectedReason.getId());
        DiplomatLog.logDebug("*******Setting Condition Trigger Device ID", "" + triggerModel.getDevice().getId());
        DiplomatLog.logDebug("*******Setting Condition Time1, Time2", "" + startMinutes + " " + endMinutes);
        JSONArray conditions = new JSONArray();
        Condition trigReason = new Condition();
        trigReason.setCondType(ScheduleCondition.Device);
        trigReason.put("trigReasonID", selectedReason.getId());
        trigReason.setTrigDeviceID(triggerModel.getDevice().getId());
        trigReason.setTimeStart(Integer.valueOf(0));
        trigReason.setTimeEnd(Integer.valueOf(0));
        conditions.put(trigReason.toJsonObject());
        Condition condition = new Condition();
        condition.setCondType(scheduleType);
        condition.setTimeStart(startMinutes);
        condition.setTimeEnd(endMinutes);
        conditions.put(condition.toJsonObject());
        return conditions;
    }

    /**
     * This is accessed by a clicker.
     */
    final void goBack() {
        // Leaves through the activity's back handling, so the back stack is popped the same way a
        // back press would pop it.
        activity.onBackPressed();
    }



    private Integer findDeviceId(ActivityModel model) {
        Integer deviceId = null;
        for (Condition condition : model.getEvent().getConditions()) {
            if (condition.getCondType() == ScheduleCondition.Device) {
                deviceId = condition.getTrigDeviceID();
                break;
            }
        }
        return deviceId;
    }

    /**
     * Enables or disables the reason and schedule controls together; the device button is not
     * affected, so a device can be picked first.
     */
    private void setFieldsEnabled(boolean enabled) {
        triggerReasonText.setEnabled(enabled);
        scheduleText.setEnabled(enabled);
        reasonSpinner.setEnabled(enabled);
        reasonSpinner.setClickable(enabled);
        timeOfDayText.setEnabled(enabled);
        timeOfDayText.setClickable(enabled);
    }

    /**
     * With a device, reasons are fetched for its id and ReasonLoadCallback fills the spinner;
     * without one, the blank placeholder spinner is used. The time-of-day text then opens the
     * schedule screen. This runs again after each device choice, so reasons are refetched for the
     * new device.
     */
    void setupEditFields(final View rootView) {
        setFieldsEnabled(true);
        setReasonPrompt(reasonSpinner);
        if (triggerModel.getDevice() == null)
            setupReasonSpinner(reasonSpinner);
        else
            ActivityBuilder.fetchTriggerReasons(triggerModel.getDevice().getInteger("id").intValue(), new ReasonLoadCallback(this, rootView));
        timeOfDayText.setOnClickListener(new OpenScheduleListener(this));
    }

    private void setReasonPrompt(Spinner reasonSpinner) {
        reasonSpinner.setPrompt(getString(R.string.text_choose_trigger_reason));
    }

    /**
     * Installs a one-entry placeholder list with an empty name, so the spinner has something to
     * show before any reasons exist.
     */
    private void setupReasonSpinner(Spinner reasonSpinner) {
        setReasonPrompt(reasonSpinner);
        DeviceType blankType = new DeviceType();
        blankType.setTypeString("");
        ArrayList<DeviceType> blankArray = new ArrayList<>();
        blankArray.add(blankType);
        ArrayAdapter<DeviceType> dataAdapter = new ArrayAdapter<DeviceType>(reasonSpinner.getContext(), android.R.layout.simple_spinner_dropdown_item, blankArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reasonSpinner.setAdapter(dataAdapter);
        reasonSpinner.setOnItemSelectedListener(new ReasonSpinnerListener(this));
    }

    /**
     * Shows the busy spinner, then runs the trigger-devices request through ConnectWaitTask;
     * TriggerDevicesCallback fills triggerDevices and hides the progress dialog.
     */
    private void loadTriggerDevices() {
        DiplomatApplication app = (DiplomatApplication) activity.getApplication();
        app.getUiFlowController().showBusySpinner(null, null);
        new ConnectWaitTask(getApp(), RequestFactory.createEventTrigDevicesListRequest(), new TriggerDevicesCallback(this, app)).execute();
    }

    /**
     * A new trigger gets its model on the first pick. The id is matched against triggerDevices; if
     * id 12 has no match, the previously set device stays.
     */
    void selectDevice(int id) {
        if (triggerModel == null) {
            triggerModel = new ActivityModel();
            triggerModel.setSystemType(TriggerType.device);
            DiplomatLog.logDebug("********Creating New Model/Trigger******", "type device");
        }
        for (Device device : triggerDevices) {
            if (device.getId().intValue() == id) {
                triggerModel.setDevice(device);
                break;
            }
        }
        showTriggerDeviceName();
    }

    /**
     * Requires triggerModel to be non-null; the label is left unchanged when no device is set.
     */
    private void showTriggerDeviceName() {
        if (triggerModel.getDevice() != null) ((TextView) devicesButton.findViewById(R.id.trigger_device_text)).setText(triggerModel.getDevice().getName());
    }

    /**
     * Copies the schedule screen's type, start, end and days back into the fields that
     * buildConditions and buildTriggerModel use; scheduleFragment must already have been set by
     * OpenScheduleListener.
     */
    @Override
    public void dismiss() {
        //this will be the dismiss for the schedule fragment.
        ((TextView) rootView.findViewById(R.id.time_of_day_text)).setText(scheduleFragment.getWhen().getLabel());
        scheduleType = scheduleFragment.getWhen();
        startMinutes = scheduleFragment.getStartTime();
        endMinutes = scheduleFragment.getEndTime();
        days = scheduleFragment.getSelectedDays();
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // Stores the mode id under the same key that newInstance uses.
        outState.putInt(MODE_ID_KEY, modeId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.analytics_screen_modes_trigger_config);
    }

}
