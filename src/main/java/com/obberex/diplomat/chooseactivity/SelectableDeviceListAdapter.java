package com.obberex.diplomat.chooseactivity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.models.Device;

import java.util.List;

/**
 * Adds selection colouring on top of DeviceListAdapter, using the fragment's selectedDevices as
 * the only source of truth.
 */
class SelectableDeviceListAdapter extends DeviceListAdapter {
    final ChooseDevicesFragment fragment;

    SelectableDeviceListAdapter(ChooseDevicesFragment devicesFragment, FragmentActivity activity, List items, boolean multiRoom, boolean multiType, View.OnClickListener panelListener, boolean isSelectable){
        super(activity, items, multiRoom, multiType, panelListener, isSelectable);
        fragment = devicesFragment;
    }

    /**
     * Get a view that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters using
     * LayoutParams.
     *
     * @param position The position of the item within the adapter's data set of the item whose view
     *                 we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible
     *                    to convert this view to display the correct data, this method can create a
     *                    new view.     Heterogeneous lists can specify their number of view types,
     *                    so that this View is always of the right type (see
     *                    {@link #getViewTypeCount()} and {@link #getItemViewType(int)}).
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get the base view
        View returnView = super.getView(position, convertView, parent);

        // get the holder
        DeviceListAdapter.ItemTag holder = (DeviceListAdapter.ItemTag) returnView.getTag();

        // if the item is selected, set it as blue
        if( holder.item.getData() instanceof Device) {
            // Non-Device rows keep whatever background the base view had.
            Device device = (Device) holder.item.getData();

            // Both branches set a background, so a recycled blue row never shows blue for an
            // unselected device.
            if (fragment.selectedDevices.contains(device)) {
                returnView.setBackgroundResource(R.drawable.listitem_blue);
            } else {
                returnView.setBackgroundResource(R.drawable.listitem_default);
            }
        }

        return returnView;

    }
}
