package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.AbstractNavDrawerActivity;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.sync.RoomManager;
import com.obberex.diplomat.views.GuardedDeviceView;

/**
 * NameOnlyViewFactory creates and returns the view classes
 * used by devices which only show their name.
 */
public class NameOnlyViewFactory extends DeviceViewFactory2 {
    public NameOnlyViewFactory(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The same view is returned for every device and scope. This factory creates no controller,
     * and its detail is neither shown nor enabled.
     */
    @Override
    public GuardedDeviceView createListView(Device dev, ConnectionScope cs) {
        return new NameOnlyListItemView(dev);
    }

    @Override
    public GuardedDeviceView createDetailView(Device dev, ConnectionScope cs, boolean showAlways) {
        return new NameOnlyDetailView(dev);
    }

    @Override
    public BaseDevice createController(ObberexJsonObject dev, ConnectionScope cs) {
        return null;
    }

    @Override
    public boolean canShowDetail(Device dev) {
        return false;
    }

    @Override
    public boolean isSimpleDevice(Device dev) {
        return false;
    }

    @Override
    public boolean isDetailEnabled(Device dev) {
        return false;
    }

    /**
     * NameOnlyListItemView represents the UI displayed for the device
     * in the device list view: only the device name is shown.
     */
    private class NameOnlyListItemView extends GuardedDeviceView {

        public NameOnlyListItemView(ObberexJsonObject obj) {
            super(obj, new String[]{"name", "roomID"}, R.layout.device_listitem_name_only, true);
            int tid = getTypeId((Device) obj);
            setTypeId(tid);
        }

        @Override
        public void refresh() {
            super.refresh();
            updateTitle();
        }

        @Override
        public void bindContent() {
            super.bindContent();

            // The label is looked up at bind time. updateTitle ignores a null label, so refresh
            // before bindContent does not touch the UI.
            titleLabel = (TextView)getItemView().findViewById(R.id.label_listitem_device_title);
            updateTitle();
        }

        /**
         * The title is read from the model's "name" column, one of the columns passed to the base
         * view.
         */
        private void updateTitle() {
            if (titleLabel != null) {
                titleLabel.setText(getData().getString("name"));
            }
        }

        private TextView titleLabel;
    }

    /**
     * NameOnlyDetailView displays the detail view for the device,
     * showing its name and the name of its room as the action bar subtitle.
     */
    private class NameOnlyDetailView extends GuardedDeviceView {
        public NameOnlyDetailView(ObberexJsonObject obj) {
            super(obj, new String[] {"name", "roomID"}, R.layout.device_detail_name_only);
        }

        /**
         * Sets the action bar subtitle to the room name, or clears it when the device's room id
         * does not resolve in RoomManager. This requires the factory's activity to be an
         * AbstractNavDrawerActivity.
         */
        @Override
        public void refresh() {
            super.refresh();
            Device device = (Device)getData();
            // The room is looked up on every refresh, so a changed room id shows on the next
            // refresh.
            NamedItem room = RoomManager.getInstance().getRooms().getById(device.getRoomID());
            ((AbstractNavDrawerActivity)NameOnlyViewFactory.this.getActivity()).getSupportActionBar().setSubtitle(room == null ? null : room.getName());
        }
    }
}
