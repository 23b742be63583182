/*
 * Row that inflates an on/off buttons layout for a parameter. Bind applies only the base
 * visibility and release has nothing to free, so the layout's contents are neither filled nor
 * wired up here.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.models.Device;

public class OnOffItemView extends BaseItemView {

    @Override
    protected View createView(ConfigParameter parameterAttribute, String key) {
        LayoutInflater mInflater = (LayoutInflater) DiplomatApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller attaches the returned view to its list.
        return mInflater.inflate(R.layout.on_off_buttons, null);
    }

    @Override
    public void bind(Device device, ConfigParameter parameterAttribute) {
        super.bind(device, parameterAttribute);
    }

    /* (non-Javadoc)
     * @see com.obberex.diplomat.views.ItemView#release()
     */
    @Override
    public void release() {
    }
}
