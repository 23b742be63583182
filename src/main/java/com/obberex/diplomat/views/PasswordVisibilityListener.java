/*
 * Switches the password field between plain visible text when the checkbox is checked and masked
 * password input when it is unchecked. Suggestions stay off in both cases.
 */
package com.obberex.diplomat.views;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final WifiSelectionView view;

    PasswordVisibilityListener(WifiSelectionView view2) {
        view = view2;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            view.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        else
            view.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
}
