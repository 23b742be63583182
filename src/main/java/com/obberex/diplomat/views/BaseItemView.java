/*
 * Base for rows that each show one device configuration parameter. It builds the row's view
 * lazily, once a parameter and a device are both set, and holds the device, the parameter and an
 * optional key as state shared with its subclasses. Each bind stores the device and parameter and
 * shows or hides the row from the parameter's hidden flag. Subclasses inflate their layout in
 * createView and extend bind to fill their widgets, calling super.bind first. Values are read
 * either from the device's state info under the key or from the parameter itself.
 */
package com.obberex.diplomat.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.models.Device;

public abstract class BaseItemView implements ItemView {
    private View view;
    private Device device;
    private ConfigParameter item;
    private String key;

    /* (non-Javadoc)
     * @see com.obberex.diplomat.views.ItemView#getView()
     */
    @Override
    public View getView() {
        // Returns null until both the item and the device are set. The view is created only on the
        // first call, and bind runs at once so the new view is filled before it is returned.
        View result = null;
        if ((getItem() != null) && (getDevice() != null)) {
            if (this.view == null) {
                this.view = createView(getItem(), getKey());
                // bind calls getView again, which now finds the view set and returns it without
                // creating a second one.
                bind(getDevice(), getItem());
            }
            result = this.view;
        }
        return result;
    }

    @Override
    public void bindDevice(Device device) {
        // Looks up the fresh parameter in the given device's state document by the current item's
        // id, so an item must already be set.
        this.bind(device, device.getDeviceStateDoc().getParameter(item.getId()));
    }

    @Override
    public void refresh() {
        // Same lookup as bindDevice, but against the device this row already holds.
        this.bind(getDevice(), getDevice().getDeviceStateDoc().getParameter(item.getId()));
    }

    /**
     * Bind both the Device and attribute to a ItemView object.
     *
     * @param device The device the parameter belongs to.
     * @param parameterAttribute The parameter shown by this view.
     */
    @Override
    public void bind(Device device, ConfigParameter parameterAttribute) {
        this.device = device;
        this.item = parameterAttribute;
        // isHidden is a Boolean, so a null flag counts as visible.
        Boolean hidden = parameterAttribute.isHidden();
        if (hidden != null && hidden) {
            // The two lines above set the device and item, so getView returns the cached view, or
            // creates it first.
            getView().setVisibility(View.GONE);
        } else {
            getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create / inflate the view.
     *
     * @param parameterAttribute The parameter to show.
     */
    protected abstract View createView(ConfigParameter parameterAttribute, String key);

    public ConfigParameter getItem() {
        return item;
    }

    public String getKey() {
        return key;
    }

    /**
     * With a key, the value is read from the device state info under that key and cast to String;
     * without one it comes from the parameter. A null result becomes "", so callers such as
     * setText never receive null.
     */
    public String getValue() {
        String val;
        if (key != null) {
            val = (String) device.getDeviceStateInfo().getConfigValue(key);
        } else {
            val = item.getValue();
        }
        if (val == null) {
            val = "";
        }
        return val;
    }

    public void setItem(ConfigParameter item) {
        this.item = item;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Default that always passes; subclasses override it with their own input checks.
     */
    public boolean isValid(FragmentActivity context) {
        return true;
    }
}
