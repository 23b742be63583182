/*
 * Toggles the vibrate checkbox when its row is tapped; the resulting change reaches
 * VibrateCheckListener, which saves the setting, so this handler keeps no state itself.
 */
package com.obberex.diplomat.screens;

import android.view.View;
import android.widget.CheckBox;

class VibrateRowClickListener implements View.OnClickListener {

    private final SettingsFragment fragment;
    private final CheckBox checkBox;

    VibrateRowClickListener(final SettingsFragment fragment, final CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }

}
