package com.obberex.diplomat.views.thermostat;

import android.widget.ImageView;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;

/**
 * A view of any device rendered in available spaces, showing its name and icon.
 *
 */
class DeviceListItemView extends GuardedDeviceView {

    /**
     * The factory responsible for this view
     */
    final DeviceViewFactory2 factory;

    /**
     * Reference to the device we're viewing, as an already known type
     */
    final Device knownDevice;

    /**
     * The icon for the device in its current form
     */
    private ImageView iconView;

    /**
     * Create a handler to manage a view of a device.
     *
     * @param inFactory     the parent factory responsible for this view
     * @param inData        the object containing the data items to update the view with
     * @param inSchema      what keys of object items we update with
     * @param inLayoutID    layout to inflate
     * @param inLocalMode   whether or not to be in local mode
     * @param inDevice      As an already known type, pass device in as well
     */
    DeviceListItemView(DeviceViewFactory2 inFactory, ObberexJsonObject inData, String[] inSchema,
                       int inLayoutID, boolean inLocalMode, Device inDevice) {
        // The same device object arrives twice: once as inData for the superclass, and once typed
        // as Device in knownDevice for getTypeId.
        super(inData, inSchema, inLayoutID, inLocalMode);
        factory = inFactory;
        knownDevice = inDevice;
    }

    /**
     * Finds the icon of the inflated view.
     */
    @Override
    public void bindContent() {
        // Before the layout is inflated there is no view. In that case iconView stays null, and
        // refresh leaves the icon alone.
        if (getItemView() != null) iconView = (ImageView) getItemView().findViewById(R.id.image_listitem_device_icon);
    }

    /**
     * For a simple device, which doesn't need to show it's state in any particular manner,
     * we reflect changes in name & icon only.
     */
    @Override
    public void refresh() {
        // The type id is refreshed from the current data before the icon is read. This keeps the
        // two in step after a category or subcategory change.
        setTypeId(DeviceViewFactory2.getTypeId(knownDevice));
        if (iconView != null) iconView.setImageResource(getIconResource());
    }
}
