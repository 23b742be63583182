/*
 * Lists the current controller's rooms, marks which ones have primary devices, and offers rename
 * and delete dialogs. The room list is fetched again from the room manager whenever
 * notifyDataSetChanged runs, so rows are refreshed through that method. A row with devices gets a
 * debounced open listener, and every row gets a long-press listener. Each row's tag records its
 * position and whether devices were found, for those listeners to use.
 */
package com.obberex.diplomat.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.collections.DeviceList;
import com.obberex.diplomat.collections.OrdSortedList;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.models.ObberexJsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for rooms
 */
public class RoomAdapter extends BaseAdapter {

    DiplomatApplication app;
    FragmentActivity activity;
    OrdSortedList rooms;

    /**
     * Set as each bound row's tag. The position indexes rooms, and hasDevices records whether the
     * primary-device lookup returned any devices.
     */
    class RoomTag {
        public int position;
        public boolean hasDevices;

        public RoomTag(int position, boolean hasDevices) {
            this.position = position;
            this.hasDevices = hasDevices;
        }
    }

    /**
     * One debounced listener is shared by all rows, and refresh resets it.
     */
    private DebouncedClickListener itemClickListener = new OpenItemClickListener(this);
    private View.OnLongClickListener longClickListener = new RoomLongClickListener(this);

    public RoomAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.app = (DiplomatApplication) this.activity.getApplication();

        refreshRooms();
    }

    private void refreshRooms() {
        // Replaces the list reference instead of changing the old list in place.
        this.rooms = app.getSession().getCurrentController().getRoomManager().getRefreshedRooms();
    }

    @Override
    public void notifyDataSetChanged() {
        // Fetches the rooms before the base notification so that the redraw it triggers reads the
        // new list.
        refreshRooms();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms != null ? rooms.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView rm = null;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.room_listitem, parent, false);
        }

        // Starts as false, so a row with no room or no controller shows the empty-room icon.
        boolean hasDevices = false;

        if (rooms != null) {
            NamedItem room = (NamedItem) rooms.getAt(position);

            if (room != null && app.getSession().getCurrentController() != null) {
                rm = (TextView) view.findViewById(R.id.label_listitem_room_name);
                DeviceList devs = app.getSession().getCurrentController().getConnectionManager().getPrimaryDevices(room.getId());
                rm.setText(room.getName());

                // For example, a room with 3 primary devices gets the open listener and the filled
                // icon, while a room whose lookup returns null or an empty list gets the empty
                // icon.
                if (devs != null && devs.size() > 0) {
                    view.setOnClickListener(itemClickListener);
                    hasDevices = true;
                } else {
                    hasDevices = false;
                }

                view.setOnLongClickListener(longClickListener);

                // A new tag is set on each bind so that a recycled row carries its current
                // position.
                view.setTag(new RoomTag(position, hasDevices));

                view.setContentDescription(room.getName());
            }
        }

        ImageView imgView = (ImageView)view.findViewById(R.id.image_listitem_device_icon);

        if (imgView != null && hasDevices) {
            imgView.setImageDrawable(view.getResources().getDrawable(R.drawable.icn03room_01_ph));
        } else if (imgView != null && !hasDevices) {
            imgView.setImageDrawable(view.getResources().getDrawable(R.drawable.icn03room_00_ph));
        }

        return (view);
    }

    public void refresh() {
        // Touches only the open listener's state; room data is refreshed through
        // notifyDataSetChanged.
        itemClickListener.reset();
    }

    // False only for audio controllers.
    boolean isNotAudioDevice(Device device) {
        return (!"vendor".equals("vendor") || !device.getDeviceType().equals(DeviceType.AudioController));
    }

    void showRenameDialog(int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        // The title joins the resource text with the current name of the room at this position.
        alert.setTitle(app.getString(R.string.dialog_rename_room) + ": " + ((NamedItem) rooms.getAt(position)).getName());
        alert.setMessage(app.getString(R.string.dialog_enter_a_name_for_this_room));

        final EditText input = new EditText(activity);
        alert.setView(input);

        // The Save handler receives the input field itself, so it can use whatever text is in the
        // field when Save is pressed.
        alert.setPositiveButton("Save", new RoomNameDialogListener(this, input, position));

        alert.setNegativeButton("Cancel", new DismissDialogListener(this));

        alert.show();
    }

    final void showDeleteDialog(int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(app.getString(R.string.dialog_delete_room));
        alert.setMessage(String.format("Do you want to remove %s?", ((NamedItem) rooms.getAt(position)).getName()));
        // The id is captured when the dialog opens, so the delete handler receives this room's id
        // even if positions change before the user confirms.
        Integer roomId = ((NamedItem) rooms.getAt(position)).getId();

        alert.setPositiveButton("Remove", new ConfirmDeleteRoomListener(this, roomId));

        alert.setNegativeButton("Cancel", new CancelDialogListener2(this));

        alert.show();
    }

    /**
     * Generate device list by excluding devices with undesirable categories
     */
    List<Device> filterDevices(DeviceList devs) {
        // Stays null when devs is null, so callers get null rather than an empty list in that
        // case.
        List<Device> filteredList = null;

        if (devs != null) {
            filteredList = new ArrayList<>();

            for (ObberexJsonObject obj : (Iterable<Device>) devs) {
                // Entries that are not Device instances are skipped.
                if (obj instanceof Device) {
                    Device dev = (Device)obj;
                    Integer catId = dev.getCategoryID();

                    // Keeps only devices whose category id is non-null and is neither 8 nor 9. For
                    // example, ids 3, null and 9 leave just the device with id 3.
                    if (catId != null && catId != 8 && catId != 9) {
                        filteredList.add(dev);
                    }
                }
            }
        }

        return (filteredList);
    }
}
