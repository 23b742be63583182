/*
 * Lets a tap anywhere on the notifications row flip its checkbox. The resulting state change
 * reaches NotificationsCheckListener, which saves and pushes the setting, so this handler keeps no
 * state of its own.
 */
package com.obberex.diplomat.screens;

import android.view.View;
import android.widget.CheckBox;

class NotificationRowClickListener implements View.OnClickListener {

    private final SettingsFragment fragment;
    private final CheckBox checkBox;

    NotificationRowClickListener(final SettingsFragment fragment, final CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }

}
