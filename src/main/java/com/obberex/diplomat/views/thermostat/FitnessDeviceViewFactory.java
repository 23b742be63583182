package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;

/**
 * This class handles all views of fitness (Jawbone) devices.
 *
 */
public class FitnessDeviceViewFactory extends DeviceViewFactory2 {

    /**
     * Must register container for this factory
     * @param inActivity the parent with actionbar, menu, etc
     */
    public FitnessDeviceViewFactory (FragmentActivity inActivity) {
        super(inActivity);
    }

    /**
     * Fitness devices are never treated as simple, whatever their device type.
     */
    @Override
    public boolean isSimpleDevice(Device inDevice) { return false; }

    /**
     * Constructs a list view for a fitness device.
     */
    @Override
    public GuardedDeviceView createListView(Device inDevice, ConnectionScope inScope) {
        GuardedDeviceView view;
        // deviceType is used as an ordinal into DeviceType. Values outside 0 to length-1 leave
        // Unknown, which falls through to the default view.
        Integer deviceNumber = (Integer) inDevice.get("deviceType");
        DeviceType type = DeviceType.Unknown;
        if ((deviceNumber >= 0) && (deviceNumber < DeviceType.values().length))
            type = DeviceType.values()[deviceNumber];

        // Only Jawbone devices get the fitness layout. The schema names the keys whose updates
        // this view follows, including deviceStateDoc for authorization.
        switch ( type ) {
            case DeviceJawbone:
                view = new FitnessListItemView(inDevice,
                        new String[] { "name", "categoryID", "deviceStateDoc" },
                        R.layout.device_listitem_fitness
                        );
                break;
            // Any other type falls back to the base name-only list view.
            default:
                // Call the default implementation.
                view = super.createListView(inDevice, inScope);
        }
        return view;
    }

    /**
     * Constructs a detail view for a fitness device.
     */
    @Override
    public GuardedDeviceView createDetailView(Device inDevice, ConnectionScope inScope, boolean inSimple) {
        GuardedDeviceView view;
        Integer deviceNumber = (Integer) inDevice.get("deviceType");
        DeviceType type = DeviceType.Unknown;
        if ((deviceNumber >= 0) && (deviceNumber < DeviceType.values().length))
            type = DeviceType.values()[deviceNumber];

        // inSimple is never read here, so the compact view of a fitness device is the same as its
        // detail view.
        switch ( type ) {
            case DeviceJawbone:
                view = new FitnessDetailView(inDevice,
                        new String[] { "name", "categoryID", "deviceStateDoc" },
                        R.layout.device_detail_fitness);
                break;
            // Non-Jawbone devices go to createAltView rather than the base createDetailView.
            default:
                // Call the default implementation.
                view = super.createAltView(inDevice, inScope);
        }
        return view;
    }

    /**
     * Fitness devices have no controller.
     */
    @Override
    public BaseDevice createController(ObberexJsonObject inRawItem, ConnectionScope inScope) {
        // Callers must not assume a controller exists, because this factory always returns null.
        return null;
    }

    /**
     * This device does have an alt view
     */
    @Override
    public boolean canShowDetail(Device inDevice) { return true; }

    /**
     * The detail view of this factory is always enabled
     */
    @Override
    public boolean isDetailEnabled(Device inDevice) { return true; }

    /**
     * Defines the item view for a Jawbone device
     */
    private class FitnessListItemView extends GuardedDeviceView {

        /**
         * Indicator to the user that the jawbone is not authorized in the dashboard
         */
        private LinearLayout noAuthContainer;
        /**
         * This label sits inside the warning container. Its background level is set once during
         * setup and is not changed by later updates.
         */
        private TextView noAuthLabel;

        /**
         * Create a view handler for a item view
         *
         * @param inInfo        the object this view represents
         * @param inKeys        updateable elements of this view
         * @param inLayoutId    the id to inflate as this view
         */
        public FitnessListItemView(ObberexJsonObject inInfo, String[] inKeys, int inLayoutId) {
            super(inInfo, inKeys, inLayoutId);
            // The type id is fixed at construction, unlike DeviceListItemView, which recomputes it
            // on every update.
            setTypeId(DeviceViewFactory2.getTypeId((Device) inInfo));
        }

        /**
         * Perform any initial setup for this view
         */
        @Override
        public void bindContent() {
            if(getItemView() != null) {
                noAuthContainer = (LinearLayout) getItemView().findViewById(R.id.container_listitem_fitness_noauthorization);
                noAuthLabel = (TextView) getItemView().findViewById(R.id.label_listitem_fitness_noauthorization);
                noAuthLabel.getBackground().setLevel(1);

                // The first update runs right after the views are found, so the warning matches
                // the state document as soon as the view appears.
                refresh();


            }
        }

        /**
         * Update the widget
         */
        @Override
        public void refresh() {
            boolean auth = isAuthorized(((Device)getData()).getDeviceStateDoc());
            setNoAuthVisibility(auth, noAuthContainer);
        }
    }

    /**
     * Displays a warning to the user when the jawbone access is no longer granted, and hides it
     * when the jawbone is authorized.
     *
     * @param isAuthorized boolean indicating whether this jawbone is currently authorized
     * @param noAuthContainer view for the warning
     */
    private void setNoAuthVisibility(boolean isAuthorized, LinearLayout noAuthContainer) {
        // Visibility only toggles between VISIBLE and GONE, so a container left INVISIBLE is never
        // changed. A null container, which is the case before setup, is ignored.
        if (isAuthorized) {
            if (noAuthContainer != null && noAuthContainer.getVisibility() == View.VISIBLE) {
                noAuthContainer.setVisibility(View.GONE);
            }
        } else {
            if (noAuthContainer != null && noAuthContainer.getVisibility() == View.GONE) {
                noAuthContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Determines whether this jawbone is authorized by checking whether or not the device state
     * doc has the authorize property set to true. A missing authorized property is considered
     * authorized.
     *
     * @param deviceStateDoc state doc for the device
     * @return boolean indicating whether this jawbone is authorized or not
     */
    private static boolean isAuthorized(DeviceStateDocument deviceStateDoc) {
        // The flag is read at the state path "authorized". A missing value counts as authorized,
        // so the warning appears only for an explicit false.
        Boolean isAuthorized = (Boolean) deviceStateDoc.getState(new String[] { "authorized" });
        return isAuthorized != null ? isAuthorized : true;
    }

    /**
     * Defines an alternative (extended) view for a jawbone device that shows authorization status.
     */
    class FitnessDetailView extends GuardedDeviceView {

        /**
         * Indicator to the user that the jawbone is not authorized in the dashboard
         */
        private LinearLayout noAuthContainer;

        /**
         * Create the alternative view handler
         *
         * @param inData    the data object this view displays
         * @param inSchema    elements of the view to manage.
         * @param inViewID    view to inflate
         */
        public FitnessDetailView(Device inData, String[] inSchema, int inViewID) {
            super(inData, inSchema, inViewID);
        }

        /**
         * Returns the factory that created this view
         */
        FitnessDeviceViewFactory getFactory() {
            // This lets JawboneDeauthClickListener reach the factory's activity from outside the
            // inner class.
            return FitnessDeviceViewFactory.this;
        }

        /**
         * Perform any setup
         */
        @Override
        public void bindContent() {
            if(getItemView() != null) {
                noAuthContainer = (LinearLayout) getItemView().findViewById(R.id.container_detail_fitness_noauthorization);
                // Tapping the warning opens the deauthorization help page for this device.
                noAuthContainer.setOnClickListener(new JawboneDeauthClickListener(this));

                // As in the list view, the warning is set from the current state document right
                // after setup.
                refresh();
            }
        }

        /**
         * Updates the view to indicate whether the jawbone is authorized or not.
         */
        @Override
        public void refresh() {
            boolean auth = isAuthorized(((Device)getData()).getDeviceStateDoc());
            setNoAuthVisibility(auth, noAuthContainer);
        }
    }
}
