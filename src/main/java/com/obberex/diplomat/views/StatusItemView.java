/*
 * Read-only row that shows a parameter's label and current value in two text views. The value view
 * is disabled once at creation, and each bind only rewrites the text.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.models.Device;

public class StatusItemView extends BaseItemView {

    private TextView nameLabel;
    private TextView valueLabel;

    @Override
    protected View createView(ConfigParameter attribute, String key) {
        View view = null;
        LayoutInflater mInflater = (LayoutInflater) DiplomatApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if ((view = mInflater.inflate(R.layout.device_config_status_item, null)) != null) {
            // The tag is the parameter id at creation time; later binds do not change it.
            view.setTag(attribute.getId());
            nameLabel = (TextView) view.findViewById(R.id.device_config_listitem_attribute_name);
            valueLabel = (TextView) view.findViewById(R.id.device_config_listitem_attribute_value);
            // Disabled once here; bind changes only the text.
            valueLabel.setEnabled(false);
        }
        return view;
    }

    @Override
    public void bind(Device device, ConfigParameter parameterAttribute) {
        super.bind(device, parameterAttribute);

        if ((nameLabel != null)) {
            String label = parameterAttribute.getLabel();
            nameLabel.setText(label);
        }
        if (valueLabel != null) {
            // getValue gives "" when nothing is set, so a missing value shows as an empty label.
            String input = getValue();
            valueLabel.setText(input);
        }
    }

    @Override
    public void release() {
    }
}
