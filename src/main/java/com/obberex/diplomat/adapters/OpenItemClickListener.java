/*
 * Opens the screen for a tapped room row. The room comes from owner.rooms at the position in the
 * row's RoomAdapter.RoomTag, and its primary devices are filtered by RoomAdapter. If exactly one
 * non-audio device remains, that device's detail fragment is added; otherwise the room's device
 * tile fragment is. As a DebouncedClickListener it acts on one click until reset is called.
 */
package com.obberex.diplomat.adapters;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.collections.DeviceList;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.screens.DeviceDetailFragment2;
import com.obberex.diplomat.screens.DeviceTileFragment;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.List;

class OpenItemClickListener extends DebouncedClickListener {
    final RoomAdapter owner;

    OpenItemClickListener(RoomAdapter adapter) {
        super();
        this.owner = adapter;
    }

    @Override
    public void handleClick(View v) {
        RoomAdapter.RoomTag temp = (RoomAdapter.RoomTag) v.getTag();
        Integer position = temp.position;

        // With no room list nothing opens, and the debounce flag stays set.
        if (owner.rooms != null) {
            NamedItem room = (NamedItem) owner.rooms.getAt(position);

            // Get the device list for the room
            DeviceList devices = owner.app.getSession().getCurrentController().getDeviceManager().getPrimaryDevices(room.getId());

            // A null list, an empty list or one with several devices falls through to the tile
            // screen.
            List<Device> filteredDeviceList = owner.filterDevices(devices);

            // If the room holds exactly one device and it's not an audio device...
            if (filteredDeviceList != null && filteredDeviceList.size() == 1 && owner.isNotAudioDevice(filteredDeviceList.get(0))) {
                // Then view the device detail screen
                Device device = (Device) (filteredDeviceList.get(0));
                DeviceDetailFragment2 fragment = new DeviceDetailFragment2(device);
                // The fragment's title serves as both its tag and its back-stack name.
                String tag = fragment.getTitle().toString();

                // Without a category id the fragment keeps its default tile index.
                Integer categoryID = device.getCategoryID();
                if (categoryID != null) {
                    fragment.setTileIndex(DeviceCategory.getCategoryType(categoryID));
                }

                FragmentManager fm = owner.activity.getSupportFragmentManager();

                DiplomatLog.logDebug("Diplo/DTA/OC", "Fragment tag is: " + tag);

                fm.beginTransaction().add(R.id.frame_content, fragment, tag).addToBackStack(tag)
                        .commit();

                // Runs the committed transaction right away, so the fragment is added before this
                // method returns.
                fm.executePendingTransactions();
            } else { // Otherwise...
                // Navigate to the DeviceTile screen
                DeviceTileFragment fragment = new DeviceTileFragment(room.getId());
                // The title is set before it is read back, so the tag here is the room's name.
                fragment.setTitle(room.getName());
                String tag = fragment.getTitle().toString();

                DiplomatLog.logDebug("Diplo/DTA/OC", "Fragment tag is: " + tag);

                FragmentManager fm = owner.activity.getSupportFragmentManager();
                fm.beginTransaction().add(R.id.frame_content, fragment, tag).addToBackStack(tag)
                        .commit();

                // Forces the add to happen before the click handler finishes, as in the device
                // branch.
                fm.executePendingTransactions();
            }
        }

    }
}
