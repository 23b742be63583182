/*
 * Settings screen showing the session user's name and email, a list of the session's controllers,
 * and checkboxes for notifications and vibration that can also be toggled by tapping their rows.
 * Checkbox changes go through setNotificationsEnabled or setVibrateEnabled. Each writes the
 * NotificationSettings singleton, saves it and rebuilds the notification builder. The account and
 * register rows open the account editor and the registration activity. The labels are read again
 * in onVisible, and every options menu item is hidden while this screen prepares its menu.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.urbanairship.w;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.adapters.ControllerListAdapter;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.NotificationSettings;
import com.obberex.diplomat.pushifications.CustomNotificationBuilder;
import com.obberex.diplomat.security.DiplomatLog;

public class SettingsFragment extends BaseFragment {

    /**
     * Kept so onVisible can refresh them; both stay null until onCreateView has run, which
     * refreshTiles and updateEmailLabel check for.
     */
    private TextView nameLabel;
    private TextView emailLabel;

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the screen becomes visible, the name and email are read again from the session
        // store.
        refreshTiles();
        updateEmailLabel();
        Log.v("Settings fragment", "onVisible");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // If inflation fails, it is logged and no listeners are attached.
        if (view == null) {
            DiplomatLog.logInfo("Diplo/SF/OCV", "COULD NOT INFLATE fragment_settings.xml!");
            return null;
        }
        View button = view.findViewById(R.id.button_settings_account);
        if (button != null) {
            button.setOnClickListener(new AccountButtonListener(this));
        } else {
            DiplomatLog.logInfo("Diplo/SF/OCV", "COULD NOT ATTACH ACCOUNT BUTTON LISTENER!");
        }
        DiplomatLog.logDebug("Diplo/SF/OCV", "OnCreateView SettingsFragment");
        // Each label is looked up just before its refresh method runs, because both methods do
        // nothing while their field is still null.
        nameLabel = (TextView) view.findViewById(R.id.label_settings_name);
        refreshTiles();
        emailLabel = (TextView) view.findViewById(R.id.label_settings_email);
        updateEmailLabel();

        // Handle Notifications
        final CheckBox notificationsCheckbox = (CheckBox) view.findViewById(R.id.checkbox_settings_notifications_enabled);
        final View notificationsRow = view.findViewById(R.id.row_settings_notifications_enabled);
        final CheckBox vibrateCheckbox = (CheckBox) view.findViewById(R.id.checkbox_settings_notifications_vibrate);
        final View vibrateRow = view.findViewById(R.id.row_settings_notifications_vibrate);

        notificationsRow.setOnClickListener(new NotificationRowClickListener(this, notificationsCheckbox));
        vibrateRow.setOnClickListener(new VibrateRowClickListener(this, vibrateCheckbox));

        // The stored values are applied before the change listeners are attached, so filling in
        // the checkboxes does not call the setters and push settings again.
        notificationsCheckbox.setChecked(isNotificationsEnabled());
        notificationsCheckbox.setOnCheckedChangeListener(new NotificationsCheckListener(this));
        vibrateCheckbox.setChecked(isVibrateEnabled());
        vibrateCheckbox.setOnCheckedChangeListener(new VibrateCheckListener(this));

        // The adapter receives the session's controllers as an array built from its collection.
        ControllerListAdapter controllerListAdapter = new ControllerListAdapter(view.getContext(), DiplomatApplication.getInstance()
                .getSession().getControllers().toArray(new Controller[]{}));

        ((ListView) view.findViewById(R.id.navbar_controllerlist_list)).setAdapter(controllerListAdapter);

        RelativeLayout button2 = (RelativeLayout) view.findViewById(R.id.button_settings_register);
        button2.setOnClickListener(new RegisterClickListener(this));

        return view;
    }

    private void refreshTiles() {
        if (nameLabel != null) {
            nameLabel.setText(DiplomatApplication.getInstance().getSession().getStore().getUsername());
        }
    }

    private void updateEmailLabel() {
        if (emailLabel != null) {
            emailLabel.setText(DiplomatApplication.getInstance().getSession().getStore().getUserEmail());
        }
    }

    /**
     * A missing stored flag is first saved as false, so the unboxed return below is never null and
     * the default is persisted; this path also pushes the settings once.
     */
    private boolean isNotificationsEnabled() {
        if (NotificationSettings.getInstance().getNotificationEnabled() == null) {
            setNotificationsEnabled(false);
        }
        return NotificationSettings.getInstance().getNotificationEnabled();
    }

    /**
     * Same null-to-false default as isNotificationsEnabled, applied to the vibrate flag.
     */
    private boolean isVibrateEnabled() {
        if (NotificationSettings.getInstance().getVibrateEnabled() == null) {
            setVibrateEnabled(false);
        }
        return NotificationSettings.getInstance().getVibrateEnabled();
    }

    /**
     * Sets, saves and then pushes; it is called from NotificationsCheckListener and from
     * isNotificationsEnabled when no value is stored.
     */
    void setNotificationsEnabled(final boolean enabled) {
        NotificationSettings.getInstance().setNotificationEnabled(enabled);
        NotificationSettings.getInstance().saveNotificationEnabled();
        pushNotificationSettings();
    }

    void setVibrateEnabled(final boolean enabled) {
        NotificationSettings.getInstance().setVibrateEnabled(enabled);
        NotificationSettings.getInstance().saveVibrateEnabled();
        pushNotificationSettings();
    }

    /**
     * Builds a CustomNotificationBuilder from the application and the stored vibrate flag and
     * passes it to the call chain on w; whichever setter called it, the builder is built with the
     * vibrate flag.
     */
    private void pushNotificationSettings() {
        final NotificationSettings s = NotificationSettings.getInstance();
        final CustomNotificationBuilder n = new CustomNotificationBuilder(DiplomatApplication.getInstance(), s.getVibrateEnabled());
        w.a().o().a(n);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides each item currently in the menu, so this screen shows no options; super is not
        // called here.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
    }

}
