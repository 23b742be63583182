package com.obberex.diplomat.views.thermostat;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.AbstractNavDrawerActivity;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.sync.RoomManager;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.GuardedDeviceView;

/**
 * A view factory that shows devices by name only, without any controls.
 */
public class NameOnlyViewFactory2 extends DeviceViewFactory2 {

    /**
     * Comments below record which device types each factory answers for and what callers get back.
     */
    public NameOnlyViewFactory2(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Returns the view to use to view a device on the device detail page.
     *
     * @param device     the device model to use
     * @param scope      the connection scope
     * @return the view object to use to view the device
     */
    @Override
    public GuardedDeviceView createDetailView(Device device,
                                              ConnectionScope scope,
                                              boolean setAsCurrentView) {
        // Every device gets the same name-only detail view, whatever its type; scope and
        // setAsCurrentView are not consulted.
        return new UnknownDeviceView(device);
    }

    /**
     * Indicates whether the device is a simple enough device to show as
     * something being inspected or even controlled from a list view
     *
     * @param device the device model to check
     * @return always false for this factory
     */
    @Override
    public boolean isSimpleDevice(Device device) {
        // No device handled by this factory is treated as simple.
        return false;
    }

    /**
     * Returns the view to use to view a device from a list.
     *
     * @param device the device model to use
     * @param scope  the connection scope to inspect
     * @return the view to use
     */
    @Override
    public GuardedDeviceView createListView(Device device,
                                            ConnectionScope scope) {
        return new NameListItemView(device);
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
        // Name-only devices have no controller, so callers get null and must handle it.
        return null;
    }

    /**
     * Returns true if the detail view for this type of device can be shown.
     */
    @Override
    public boolean canShowDetail(Device device) {
        // The detail view is reported as not showable.
        return false;
    }

    @Override
    public boolean isDetailEnabled(Device device) {
        // Reported as enabled even though canShowDetail returns false; callers ask the two
        // questions separately.
        return true;
    }

    /**
     * List row that shows only the device name, with an icon taken from the device type.
     */
    private class NameListItemView extends GuardedDeviceView {
        private TextView titleLabel;

        public NameListItemView(ObberexJsonObject data) {
            // Only the "name" field is shown.

            super(data, new String[]{"name", "roomID"},
                    R.layout.device_listitem_name_only,
                    true);
            // The cast requires the data to be a Device; createListView only builds this view from
            // one.
            setTypeId(Integer.valueOf(getTypeId((Device) data)));
        }

        @Override
        public void bindContent() {
            super.bindContent();
            // The label may be missing from the layout, which is why updateTitle checks for null.
            titleLabel = (TextView) getItemView().findViewById(R.id.label_listitem_device_title);
            updateTitle();
        }

        @Override
        public void refresh() {
            super.refresh();
            // Re-reading the name on resume shows a rename made while the row was off screen.
            updateTitle();
        }

        /**
         * Does nothing until bindContent has found the label.
         */
        private void updateTitle() {
            if (titleLabel != null) {
                titleLabel.setText(getData().getString("name"));
            }
        }

    }

    /**
     * Detail page for a device this factory can only name: a fixed explanatory text plus the room
     * name as the action bar subtitle.
     */
    private class UnknownDeviceView extends GuardedDeviceView {
        private TextView unknownDeviceLabel;

        public UnknownDeviceView(ObberexJsonObject obj) {
            // Only the "name" field is shown.

            super(obj, new String[]{"name", "roomID"},
                    R.layout.device_detail_name_only);
        }

        @Override
        public void bindContent() {
            super.bindContent();
            unknownDeviceLabel = (TextView) getItemView().findViewById(R.id.label_unknown_device_text);
            if (unknownDeviceLabel != null) {
                Context context = DiplomatApplication.getInstance();
                final String replace = context.getString(R.string.application_label);
                final String originalText = getActivity().getString(R.string.text_unknowndevice);
                // Every "#" is replaced, e.g. "Use # to set this up" with label "App" becomes "Use
                // App to set this up".
                final String newText = originalText.replace("#", replace);
                unknownDeviceLabel.setText(newText);

            }
        }

        @Override
        public void refresh() {
            super.refresh();

            final Device device = (Device) getData();
            // Requires a Device as data and an AbstractNavDrawerActivity as host, or the casts
            // throw ClassCastException. The room is looked up on each resume, so a room change
            // shows up. No known room clears the subtitle.
            NamedItem room = RoomManager.getInstance().getRooms().getById(device.getRoomID());
            ((AbstractNavDrawerActivity) getActivity()).getSupportActionBar().setSubtitle(room == null ? null : room.getName());
        }
    }

}
