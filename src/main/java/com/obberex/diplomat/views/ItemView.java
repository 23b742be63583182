/*
 * Contract for a device configuration row: set its item, device and key, get its view, bind or
 * refresh it from device state, check its input, and release it when the row goes away.
 */
package com.obberex.diplomat.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.models.Device;

public interface ItemView {
    public View getView();

    public void bindDevice(Device device);

    public void refresh();

    public void bind(Device device, ConfigParameter parameterAttribute);

    public void setItem(ConfigParameter item);

    public void setDevice(Device device);

    public void setKey(String key);

    public void release();

    public boolean isValid(FragmentActivity context);
}
