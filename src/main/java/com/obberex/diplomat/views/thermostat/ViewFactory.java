package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ListItemBase;

/**
 * Builds the controller and the views used to show one device in list, detail, compact and
 * alternate forms.
 */
public interface ViewFactory {

    /**
     * Creates the controller that sends commands for the given model.
     */
    BaseDevice createController(ObberexJsonObject model, ConnectionScope options);

    /**
     * The simple flag is passed through unchanged; what it selects is up to each implementation.
     */
    GuardedDeviceView createView(Device model, boolean simple);

    /**
     * Short list item view for simple devices.
     */
    GuardedDeviceView createListView(Device model, ConnectionScope scope);

    /**
     * Full page view of the device.
     */
    GuardedDeviceView createDetailView(Device model, ConnectionScope scope, boolean isFavorite);

    /**
     * Both detail checks take the same model type, so implementations may answer them differently.
     */
    boolean isDetailEnabled(Device model);

    /**
     * @return True if it can be displayed in list mode.  False if it requires a detailed view.
     */
    boolean isSimpleDevice(Device model);

    /**
     * Return a more compact view of the device.
     */
    ListItemBase createCompactView(Device device, ConnectionScope scope);

    boolean canShowDetail(Device device);

    GuardedDeviceView createAltView(Device device, ConnectionScope connectionScope);
}
