package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.legrand.intuity.R;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;

/**
 * Implements a view factory for voice control commands view
 */
public class VoiceControlViewFactory extends DeviceViewFactory2 {
    /**
     * Creates a new factory.
     *
     * @param activity The activity to associate with this factory.
     */
    public VoiceControlViewFactory(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Returns the view to use to view a device on the device detail page.
     *
     * @param device the device model to use
     * @param scope  the connection scope
     * @return the view to use to view the device
     */
    @Override
    public GuardedDeviceView createDetailView(Device device,
                                              ConnectionScope scope,
                                              boolean setAsCurrentView) {
        GuardedDeviceView retval;

        // Type indexes outside the known range are treated as unknown.
        Integer typeIndex = (Integer) device.get("deviceType");
        DeviceType fallbackType = DeviceType.Unknown;
        // Example: -1, or a value equal to DeviceType.values().length, maps to Unknown instead of
        // throwing ArrayIndexOutOfBoundsException. Stored numbers are DeviceType ordinals, so
        // reordering the enum changes every mapping.
        DeviceType deviceType = typeIndex.intValue() >= 0
                && typeIndex.intValue() < DeviceType.values().length
                ? DeviceType.values()[typeIndex.intValue()] : fallbackType;
        switch (deviceType) {
            case DeviceVoiceControl:
                // The last argument is false, so initializeView wires the command list button.
                retval = new VoiceControlView(
                        device,
                        new String[]{"name",
                                "categoryID", "value"},
                        R.layout
                                .device_detail_voice,
                        false);
                break;
            default:
                // Lets default to the view factory's default device view.
                retval = super.createDetailView(device, scope, setAsCurrentView);
                break;
        }

        return retval;
    }

    /**
     * Indicates whether the device is a simple enough device to show as
     * something being inspected or even controlled from a list view
     *
     * @param device the device model to check
     * @return true for voice control devices, false otherwise.
     */
    @Override
    public boolean isSimpleDevice(Device device) {
        Integer typeIndex = (Integer) device.get("deviceType");
        DeviceType fallbackType = DeviceType.Unknown;
        // Same index-to-type mapping as in createDetailView and createListView; all three copies
        // must stay in step.
        DeviceType deviceType = typeIndex.intValue() >= 0
                && typeIndex.intValue() < DeviceType.values().length
                ? DeviceType.values()[typeIndex.intValue()] : fallbackType;
        boolean retval;
        switch (deviceType) {
            case DeviceVoiceControl:
                retval = true;
                break;
            default:
                retval = false;
                break;
        }

        return retval;
    }

    /**
     * Returns the view to use to view a device from certain list views.
     *
     * @param device the device model to use
     * @param scope  the connection scope to inspect
     * @return the view to use
     */
    @Override
    public GuardedDeviceView createListView(Device device,
                                            ConnectionScope scope) {
        GuardedDeviceView retval;

        Integer typeIndex = (Integer) device.get("deviceType");
        DeviceType fallbackType = DeviceType.Unknown;
        DeviceType deviceType = typeIndex.intValue() >= 0
                && typeIndex.intValue() < DeviceType.values().length
                ? DeviceType.values()[typeIndex.intValue()] : fallbackType;
        switch (deviceType) {
            case DeviceVoiceControl: {
                // Reuses the name-only list layout; true skips the button lookup in
                // initializeView.
                retval = new VoiceControlView(device, new String[]{"name",
                        "categoryID", "value"}, R.layout
                        .device_listitem_name_only, true);
                // Voice control rows always show this fixed icon.
                retval.setIconResource(R.drawable.icn03voice_01_ph);
            }
            break;
            default:
                // Lets default to the view factory's default device view.
                retval = super.createListView(device, scope);
                break;
        }

        return retval;
    }

    /**
     * Creates the device controller to use for the passed in device model object.
     *
     * @param obj   the device model object to use.
     * @param scope the connection scope to inspect
     * @return always null for this factory
     */
    @Override
    public BaseDevice createController(ObberexJsonObject obj,
                                       ConnectionScope scope) {
        // Voice control devices have no controller; callers get null.
        return null;
    }

    /**
     * Returns true if the detail view for this type of device can be shown.
     */
    @Override
    public boolean canShowDetail(Device device) {
        // Detail is offered for every device, including types that fall back to the base views.
        return true;
    }

    @Override
    public boolean isDetailEnabled(Device device) {
        return true;
    }

    /**
     * Used both as the detail page and as a list row; useListItemLayout selects what
     * bindContent sets up.
     */
    public class VoiceControlView extends GuardedDeviceView {

        private Button voiceButton;
        private boolean useListItemLayout;

        /**
         * Initializes a new guarded device view using the passed in data
         * instance
         *
         * @param device     the device to use
         * @param fields     the fields to guard against
         * @param layoutResId the layout resource id
         */
        public VoiceControlView(ObberexJsonObject device, String[] fields, int
                layoutResId, boolean useListItemLayout) {
            super(device, fields, layoutResId);
            this.useListItemLayout = useListItemLayout;
        }

        @Override
        public void bindContent() {
            // Only the detail layout has the command list button.
            if (!useListItemLayout) {
                // The button may be absent from the layout, so the listener is attached only when
                // it is found.
                voiceButton = (Button) itemView.findViewById(R.id.btn_voice_commandList);
                if (voiceButton != null) {
                    voiceButton.setOnClickListener(new VoiceCommandClickListener(this));
                }
            }
        }

        @Override
        public void refresh() {
        }
    }
}
