/*
 * Summary screen for editing one ActivityModel: it shows the name, type icon, starting-point text,
 * trigger, modes count and notification message, and each row opens a child screen for that part.
 * The row listeners are small classes that hold this fragment and call showChildFragment, which
 * stacks the child over frame_content and hands it the same model. refreshViews redraws every row
 * from the model and runs from onVisible and, through a posted RefreshRunnable, from dismiss. The
 * model is saved as a Parcelable under "mModel" and restored in onCreate. onCreateView reads it
 * without a null check, so it must be set by then.
 */
package com.obberex.diplomat.chooseactivity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.category.TriggerKind;
import com.obberex.diplomat.category.TriggerType;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.security.DiplomatLog;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConfigureActivityFragment extends BaseFragment implements Dismissible {

    /**
     * Package-private; isNameValid compares this view's text with the model's name.
     */
    TextView activityNameView;
    private TextView startingPointLabel;
    private ImageView activityTypeImage;
    private TextView triggerReasonHeader;
    private TextView triggerButtonText;
    private TextView notificationsButtonText;
    private View triggerSection;
    /**
     * Created on first use in formatTimerTime and reused afterwards.
     */
    private SimpleDateFormat timeFormat;
    private LinearLayout modesButton;
    /**
     * The model being configured; the device and trigger listeners pass this same reference to the
     * child screens.
     */
    ActivityModel activity;

    /**
     * Used when the system recreates the fragment; activity stays null until onCreate reads it
     * from the saved state.
     */
    public ConfigureActivityFragment() {
    }

    /**
     * A non-root screen (plain title, no drawer indicator) at action bar background level 1.
     */
    public ConfigureActivityFragment(ActivityModel activity) {
        this.setRootFragment(false);
        this.setActionbarBackgroundLevel(1);
        this.activity = activity;
    }

    /**
     * After the system recreates the fragment, the model comes back from the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.activity = savedInstanceState.getParcelable("mModel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putParcelable("mModel", this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_configure_activity, null);
        // Each lookup checks for null and the view type, so a layout without one of these views
        // leaves its field null and refreshViews skips it.
        View temp = rootView.findViewById(R.id.starting_point_label);
        if (temp != null && temp instanceof TextView) {
            this.startingPointLabel = (TextView) temp;
        }

        temp = rootView.findViewById(R.id.image_activity_type);
        if (temp != null && temp instanceof ImageView) {
            this.activityTypeImage = (ImageView) temp;
        }

        temp = rootView.findViewById(R.id.trigger_reason_header);
        if (temp != null && temp instanceof TextView) {
            this.triggerReasonHeader = (TextView) temp;
        }

        temp = rootView.findViewById(R.id.activity_name);
        if (temp != null && temp instanceof TextView) {
            this.activityNameView = (TextView) temp;
        }

        temp = rootView.findViewById(R.id.trigger_button_text);
        if (temp != null && temp instanceof TextView) {
            this.triggerButtonText = (TextView) temp;
        }

        temp = rootView.findViewById(R.id.notifications_button_text);
        if (temp != null && temp instanceof TextView) {
            this.notificationsButtonText = (TextView) temp;
        }

        temp = rootView.findViewById(R.id.trigger_button);
        if (temp != null) {
            // The trigger row only opens a screen for the timer system type or when a device is
            // attached; otherwise it is drawn with a transparent background and disabled.
            if (this.activity.getSystemType() == TriggerType.timer || this.activity.getDevice() != null) {
                temp.setOnClickListener(new TriggerClickListener(this));
            } else {
                temp.setBackgroundResource(android.R.color.transparent);
                temp.setEnabled(false);
            }
        }

        View deviceListButton = rootView.findViewById(R.id.device_list_button);
        if (deviceListButton != null) {
            deviceListButton.setOnClickListener(new DeviceListClickListener(this));
        }

        View deviceSettingsButton = rootView.findViewById(R.id.device_settings_button);
        if (deviceSettingsButton != null) {
            deviceSettingsButton.setOnClickListener(new DefineSettingsClickListener(this));
        }

        //specify if we are button here... triggers are not relevant to buttons

        View optionsSeparator = rootView.findViewById(R.id.modes_option);
        // Button-type activities hide the modes option and never set modesButton, so
        // updateModesText does nothing for them.
        if (this.activity.getSystemType() == TriggerType.button) {
            optionsSeparator.setVisibility(View.GONE);
        }

        if (this.activity.getSystemType() != TriggerType.button) {
            this.modesButton = (LinearLayout) rootView.findViewById(R.id.modes_button);
            // Fills the modes text once the button is found; onVisible repeats this later.
            this.updateModesText();
        }

        temp = rootView.findViewById(R.id.notifications_button);
        if (temp != null) {
            temp.setOnClickListener(new NotificationsClickListener(this));
        }

        temp = rootView.findViewById(R.id.configure_activity_finish_button);
        if (temp != null) {
            // SaveClickListener also receives the finish button view itself.
            temp.setOnClickListener(new SaveClickListener(this, temp));
        }

        // refreshViews only fills the trigger row when this section and both trigger text views
        // were found.
        this.triggerSection = rootView.findViewById(R.id.trigger_section);

        return rootView;
    }

    /**
     * Adds the child over frame_content with its title as tag and back-stack name, then runs
     * pending transactions at once; this fragment stays in the manager beneath it.
     */
    public void showChildFragment(BaseFragment fragment, String title, String subtitle) {
        fragment.setTitle(title);
        fragment.setSubtitle(subtitle);
        String tag = fragment.getTitle().toString();

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_content, fragment, tag)
                .addToBackStack(tag)
                .commit();

        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Redraws the rows when this screen becomes visible again, for example after a child
        // screen edited the shared model.
        refreshViews();

        if (this.activity.getSystemType() != TriggerType.button) {
            this.updateModesText();
        }
    }

    private void updateModesText() {
        if (this.modesButton != null) {
            TextView temp = (TextView) this.modesButton.findViewById(R.id.modes_button_text);

            // Maps the count to text, for example 0 gives "In no Modes", 1 gives "In 1 Mode", 2
            // gives "In 2 Modes" and 4 gives "In all Modes".
            int selected = this.activity.getNumModeIds();

            if (selected == 0) {
                temp.setText("In no Modes");
            } else if (selected == 4) {
                temp.setText("In all Modes");
            } else {
                temp.setText("In " + selected + " " + ((selected == 1) ? "Mode" : "Modes"));
            }

            // A new click listener is attached on each update, replacing the previous one.
            this.modesButton.setOnClickListener(new AllModesClickListener(this));
        }
    }

    /**
     * Returns true only when the model exists, the view's text does not equal the model's name,
     * and AppUtils.isValid accepts the text; invalid text also shows a long Toast and returns
     * false.
     */
    final boolean isNameValid() {
        boolean returnValue = false;

        if (this.activity != null && !this.activityNameView.getText().equals(this.activity.getName())) {
            //validate the activity name
            if (!AppUtils.isValid(this.activityNameView.getText().toString())) {
                //show an alert to the user indicating that this is messing up and provide additional information
                Toast.makeText(this.getActivity(), "Please enter a valid activity name.  An Activity Name can only contain letters, numbers, or spaces. Remove any invalid characters and try again.",
                        Toast.LENGTH_LONG).show();

            } else {
                returnValue = true;
            }
        }

        return returnValue;
    }

    @Override
    public void dismiss() {

        // RefreshRunnable receives this fragment and runs later from the view's message queue on
        // the UI thread; this needs getView to be non-null when dismiss is called.
        this.getView().post(new RefreshRunnable(this));
    }

    /**
     * Redraws from the current model; each view is checked for null, and a null trigger kind skips
     * the icon, starting-point and trigger rows.
     */
    final void refreshViews() {

        //the activity has been modified.  Need to update our top-level information.
        TriggerKind trigger = this.activity.getActivityType();

        if (this.activityNameView != null) {
            this.activityNameView.setText(this.activity.getName());
        }

        if (this.activityTypeImage != null && trigger != null) {

            // The drawable is picked by the TriggerKind ordinal, so activity_type_images must list
            // its images in enum order; recycle releases the TypedArray.
            TypedArray icons = this.getResources().obtainTypedArray(R.array.activity_type_images);
            this.activityTypeImage.setImageDrawable(icons.getDrawable(trigger.ordinal()));
            icons.recycle();
        }

        if (this.startingPointLabel != null && trigger != null) {
            String temp = "";
            // timer and timer_device share one description; device appends a space and the device
            // name when a device is set.
            switch (trigger) {
                case button:
                    temp = this.getResources().getString(R.string.activity_manual_description);
                    break;
                case timer:
                case timer_device:
                    temp = this.getResources().getString(R.string.activity_timer_description);
                    break;
                case device:
                    temp = this.getResources().getString(R.string.activity_device_description);

                    if (this.activity != null && this.activity.getDevice() != null) {
                        temp += " " + this.activity.getDevice().getName();
                    }
                    break;
            }
            this.startingPointLabel.setText(temp);
        }

        String temp2 = "";
        String temp3 = "";
        if (this.triggerSection != null && this.triggerButtonText != null && this.triggerReasonHeader != null && trigger != null) {
            // The button kind hides the trigger section; every other kind fills the header and
            // value, then shows the section.
            if (TriggerKind.button.equals(trigger)) {
                this.triggerSection.setVisibility(View.GONE);
            } else {
                switch (trigger) {
                    case timer:
                        // Shows the formatted start time, which is null when the model has no
                        // timer start time or formatting fails, leaving the text empty.
                        temp3 = this.formatTimerTime(this.activity);
                        temp2 = this.getResources().getString(R.string.selecttrigger_starttime);
                        break;
                    case timer_device:
                        // timer_device and device both show the sun-time type string under the
                        // "reason" header.
                        temp3 = this.activity.getSunTime().getTypeString();
                        temp2 = this.getResources().getString(R.string.selecttrigger_reason);
                        break;
                    case device:
                        temp3 = this.activity.getSunTime().getTypeString();
                        temp2 = this.getResources().getString(R.string.selecttrigger_reason);
                        break;
                }

                this.triggerReasonHeader.setText(temp2);

                //update
                this.triggerButtonText.setText(temp3);

                //set the visibility
                this.triggerSection.setVisibility(View.VISIBLE);
            }
        }


        //notifications
        if (this.notificationsButtonText != null && this.activity.getNotification() != null) {
            // A null or blank message, for example "   ", is replaced by the notification_not_set
            // text.
            temp2 = this.activity.getNotification().getMessage();

            if (temp2 == null || temp2.trim().equals("")) {
                temp2 = this.getResources().getString(R.string.notification_not_set);
            }

            this.notificationsButtonText.setText(temp2);
        }
    }

    //used to format the timer time
    private String formatTimerTime(ActivityModel actModel) {
        //create the date format if needed
        if (this.timeFormat == null) {
            // The pattern comes from the time_format_short resource and uses the default locale.
            this.timeFormat = new SimpleDateFormat(this.getResources().getString(R.string.time_format_short));
        }

        if (actModel != null && actModel.getTimer() != null && actModel.getTimer().getStartTime() != null) {
            // The start time is held as an Integer count of minutes and goes through
            // AppUtils.minutesToCalendar before formatting.
            int minutes = actModel.getTimer().getStartTime();

            //get the date
            Calendar calendar = AppUtils.minutesToCalendar(minutes);

            //format the time
            try {
                return this.timeFormat.format(calendar.getTime());
            } catch (IllegalArgumentException ex) {
                // A formatting failure is logged and falls through to the null return.
                DiplomatLog.logException("Diplo/CAF/GTL", "Could not format time string for timer.", ex);
            }
        }

        return null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The create-activity menu item is hidden while this screen is shown.
        menu.findItem(R.id.menu_create_activity).setVisible(false);
    }

    @Override
    public String getScreenName() {
        return super.getScreenName();
    }
}
