package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceSubcategory;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ListItemBase;

/**
 * An abstract DeviceViewFactory should be sub-classed for each new device, to define how they must
 * be represented in the UI.
 *
 */
public abstract class DeviceViewFactory2 implements ViewFactory {

    /**
     * The activity that that manages this device
     */
    private FragmentActivity activity;

    /**
     * Returns the parent activity. Used by subclasses to find strings, menus, etc.
     * @return the parent activity
     */
    protected FragmentActivity getActivity() { return this.activity; }

    /**
     * DeviceViewFactory requires a parent to retrieve views.
     * @param inActivity    the parent activity or fragment container
     */
    public DeviceViewFactory2(FragmentActivity inActivity) { activity = inActivity; }

    /**
     * Retrieve the primary DeviceCategory for an object.
     *
     * @param device    device to retrieve category for
     * @return          primary category
     */
    protected static DeviceCategory2 getCategory(ObberexJsonObject device) {
        // The category falls back to Unknown whenever the id is absent from the model or outside
        // the range of DeviceCategory2 constants.
        DiplomatLog.logDebug("Diplo/DVF/DVF", "Constructor called on DeviceViewFactory");
        DeviceCategory2 category = DeviceCategory2.Unknown;
        Integer categoryValue = device.getInteger("categoryID");
        // A thermostat model may carry no categoryID of its own. Its category is then taken from
        // the device that the session's device manager reports as implementing it.
        if ((categoryValue == null) && (device instanceof Thermostat)) {
            final Device implementor = DiplomatApplication.getInstance().getSession().getCurrentController()
                    .getDeviceForThermostat((Thermostat) device);
            if (implementor != null) { categoryValue = implementor.getCategoryID(); }
        }
        // Only ids from 0 up to one less than the number of constants are converted. For example,
        // with 12 constants an id of 11 is converted, while 12 leaves Unknown.
        if ((categoryValue != null) && (categoryValue >= 0) && (categoryValue < DeviceCategory2.values().length))
            category = DeviceCategory2.fromId(categoryValue);
        return category;
    }

    /**
     * Retrieve the DeviceSubCategory for an object. This is used for multifunction devices that have
     * one primary DeviceCategory, but for which additional qualifications are needed.
     *
     * @param inDevice     device to retrieve subcategory for
     * @return          subcategory
     */
    protected static DeviceSubcategory getSubCategory(ObberexJsonObject inDevice) {
        DeviceSubcategory subcategory;
        final Integer subcategoryValue = inDevice.getInteger("subCategoryID");
        // A missing subCategoryID is still handed to fromValue for every model except a
        // thermostat. A thermostat without one goes straight to Unknown_Subcategory.
        if ((subcategoryValue != null) || ! (inDevice instanceof Thermostat))
            subcategory = DeviceSubcategory.fromId(subcategoryValue);
        else subcategory = DeviceSubcategory.Unknown_Subcategory;
        // Any value that fromValue cannot match comes back as null and is replaced here, so this
        // method never returns null.
        if (subcategory == null) subcategory = DeviceSubcategory.Unknown_Subcategory;
        return subcategory;
    }

    /**
     * For a given device, retrieve the most specific type id possible given the device's
     * category and subcategory
     * @param device    device to retrieve the type id for
     * @return          the subcategory id if known, else the category id
     */
    public static int getTypeId(Device device) {
        DeviceSubcategory subcategory = getSubCategory(device);
        // The subcategory id is preferred because it is the more specific one. The primary
        // category's value is used only when no subcategory is known.
        if ((subcategory == null) || (subcategory == DeviceSubcategory.Unknown_Subcategory)) {
            return getCategory(device).getValue();
        } else return subcategory.getValue();
    }

    /**
     * Returns the base device item view. Allows subclasses to override the list item.
     *
     * @param inDevice     the object that contains data for the view
     * @param inScope      the current connection scope
     * @return the final view for the item
     */
    @Override
    public GuardedDeviceView createListView(Device inDevice, ConnectionScope inScope) {
        // The base factory builds all three views through NameOnlyViewFactory2. Subclasses
        // override these methods only for the device types they draw themselves.
        return new NameOnlyViewFactory2(getActivity()).createListView(inDevice, inScope);
    }

    /**
     * Returns the alternate (extended) device view. Allows subclasses to override the base extended
     * view.
     *
     * @param inDevice     the object that contains data for the view
     * @param inScope      the current connection scope
     * @return the final view for the item
     */
    @Override
    public GuardedDeviceView createAltView(Device inDevice, ConnectionScope inScope) {
        // The alternate view is the name-only detail view in its non-simple form.
        return new NameOnlyViewFactory2(getActivity()).createDetailView(inDevice, inScope, false);
    }

    /**
     * Returns the detail view for a device. Allows subclasses to override the base detail view.
     *
     * @param inDevice     the object that contains data for the view
     * @param inScope      the current connection scope
     * @return the final view for the item
     */
    @Override
    public GuardedDeviceView createDetailView(Device inDevice, ConnectionScope inScope, boolean inSimple) {
        return new NameOnlyViewFactory2(getActivity()).createDetailView(inDevice, inScope, inSimple);
    }

    /**
     * This method should return a view for any item.
     *
     * @param inObject     the object to represent
     * @param inLocalMode  whether or not to display in local mode
     * @return the view for the object
     */
    @Override
    public GuardedDeviceView createView(Device inObject, boolean inLocalMode) {
        // Get a view object based on the data
        GuardedDeviceView view = new DeviceListItemView(this, inObject,
                new String[] { "name", "categoryID", "subCategoryID" },
                R.layout.devicesearch_listitem, inLocalMode, inObject);
        // Take note of the object id
        view.setTypeId(getTypeId(inObject));
        return view;
    }

    /**
     * A convenience method that returns a list view for any item that is a 'Device'.
     *
     * @param inObject     the object to represent
     * @param inScope      scope to create for
     * @return the view for the object, or null if the object is not a device
     */
    public ListItemBase createItemView(ObberexJsonObject inObject, ConnectionScope inScope) {
        ListItemBase view = null;
        // Models that are not a Device get null rather than a view, so callers must check the
        // result.
        if (inObject instanceof Device) view = createListView((Device) inObject, inScope);
        return view;
    }

    /**
     * Constructs a compact view for the supplied object.
     *
     * @see ListItemBase
     *
     * @param inObject     the object to represent
     * @param inScope      current connection scope
     * @return             the resulting compact view
     */
    @Override
    public ListItemBase createCompactView(Device inObject, ConnectionScope inScope) {
        // A compact view is the detail view built with inSimple set to true. A subclass that
        // overrides createDetailView therefore changes its compact views as well.
        return createDetailView(inObject, inScope, true);
    }

    /**
     * This method allows a factory to present a controller in whatever scope it wants that can
     * interact with a device.
     *
     * @param inRawItem        The item being viewed
     * @param inConnectionScope scope to connect with
     * @return the controller
     */
    @Override
    public abstract BaseDevice createController(ObberexJsonObject inRawItem, ConnectionScope inConnectionScope);

    /**
     * Determines whether the supplied device is treated as a simple device.
     *
     * @param inDevice      the object to check
     * @return whether or not the device is simple
     */
    @Override
    public abstract boolean isSimpleDevice(Device inDevice);

    /**
     * Determines whether or not this item has a detail view (perhaps with ON/OFF switches).
     *
     * @param inDevice      the object to check
     * @return whether or not an alternate view is defined
     */
    @Override
    public abstract boolean canShowDetail(Device inDevice);

    /**
     * Determines whether or not this item should have touch enabled or not.
     *
     * @param inDevice      the object to check
     * @return whether or not the detail view is enabled
     */
    @Override
    public abstract boolean isDetailEnabled(Device inDevice);
}
