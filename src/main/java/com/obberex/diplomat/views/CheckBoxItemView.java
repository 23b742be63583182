/*
 * Shows a boolean parameter as a labelled checkbox. The change listener is attached once at
 * creation and sends the user's changes. Bind restores clickability, sets the label and sets the
 * checked state from the value.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.models.Device;

public class CheckBoxItemView extends BaseItemView {

    /**
     * Package-private so the change listener can read its pressed state and lock clicks.
     */
    CheckBox checkBox;

    @Override
    protected View createView(ConfigParameter attribute, String key) {
        View view = null;
        LayoutInflater mInflater = (LayoutInflater) DiplomatApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if ((view = mInflater.inflate(R.layout.device_config_checkbox_item, null)) != null) {
            View checkboxView = view.findViewById(R.id.device_config_checkbox);
            if ((checkboxView != null) && (checkboxView instanceof CheckBox)) {
                checkBox = (CheckBox) checkboxView;
                checkBox.setOnCheckedChangeListener(new CheckBoxChangeListener(this));
            }
        }
        return view;
    }

    @Override
    public void bind(Device device, ConfigParameter parameterAttribute) {
        super.bind(device, parameterAttribute);
        if (checkBox != null) {
            // Undoes the click lock that the change listener sets after sending.
            checkBox.setClickable(true);
            checkBox.setText(parameterAttribute.getLabel());
            if (getValue() != null) {
                // Boolean.valueOf is true only for "true" in any case, so "", "1" or "on" show the
                // box unchecked.
                checkBox.setChecked(Boolean.valueOf(getValue()));
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void release() {
    }
}
