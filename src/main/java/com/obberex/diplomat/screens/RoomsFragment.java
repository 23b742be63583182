/*
 * Lists the current controller's rooms and lets the user add or reorder them. While its view
 * exists, a RoomsChangeListener is registered on the room list and rebuilds the adapter on any
 * change. onVisible refreshes the adapter and listens to the controller header's "devices" key,
 * and that header listener is removed again in hideKeyboard, which BaseFragment calls from
 * onPause. Adding and reordering use alert dialogs whose button and drag handling live in separate
 * listener classes.
 */
package com.obberex.diplomat.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.mobeta.android.dslv.DragSortListView;
import com.obberex.diplomat.adapters.RoomAdapter;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.collections.OrdSortedList;
import com.obberex.diplomat.models.NamedItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RoomsFragment extends BaseFragment implements Dismissible {

    /**
     * Package-visible so RoomsChangeListener can replace the adapter and list view contents.
     */
    RoomAdapter adapter;
    ListView listView;

    private final String unassignedRoomName = "unassigned";

    /**
     * One instance is kept so that the object removed in onDestroyView is the same one added in
     * onCreateView.
     */
    private ModelListener<NamedItem> roomsListener = new RoomsChangeListener(this);

    class RoomRecord {

        public int position;
        public boolean enabled;
        public int count;
    }

    public RoomsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_roomstile, container, false);
        adapter = new RoomAdapter(getActivity());
        listView = (ListView) root.findViewById(R.id.listview_roomstile_list);
        listView.setAdapter(adapter);
        // Registered here and removed in onDestroyView, so room changes stop reaching this
        // fragment once its list view is gone.
        getApp().getSession().getCurrentController().getRoomManager().getRooms().addListener(roomsListener);
        return root;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both room actions are shown on this screen; findItem's result is used without a null
        // check, so the menu must contain these items.
        menu.findItem(R.id.menu_add_room).setVisible(true);
        menu.findItem(R.id.menu_reorder_rooms).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_reorder_rooms:
                showReorderDialog();
                break;
            case R.id.menu_add_room:
                getApp().trackButtonPressById(R.string.analytics_cat_rooms, R.string.analytics_press_roomcreate);
                showAddRoomDialog();
                break;
            default:
                break;
        }
        // Passed on to BaseFragment so up navigation and the shared items are still handled there.
        return super.onOptionsItemSelected(item);
    }

    private void showAddRoomDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getApp().getString(R.string.dialog_add_room));
        alert.setMessage(getApp().getString(R.string.dialog_enter_a_name_for_this_room));

        // The same EditText goes to CreateRoomListener, which reads the name when Save is pressed.
        final EditText input = new EditText(getActivity());
        alert.setView(input);

        alert.setPositiveButton("Save", new CreateRoomListener(this, input));

        alert.setNegativeButton("Cancel", new ReorderCancelListener(this));

        alert.show();
    }

    private void showReorderDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Change Room Order");
        alert.setMessage("Drag rooms to desired order:");

        LayoutInflater inflater = (LayoutInflater) getApp().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.draggable_listview, null);
        DragSortListView lv = (DragSortListView) dialogView.findViewById(R.id.dragsortlistview);

        OrdSortedList rooms = getApp().getSession().getCurrentController().getRoomManager().getRooms();
        // The rooms are copied, so dragging rearranges the dialog's list without the adapter
        // touching the live room list.
        List<NamedItem> def = new ArrayList<NamedItem>(rooms);
        ArrayAdapter<NamedItem> adapter = new ArrayAdapter<NamedItem>(getActivity(), R.layout.textview, def);

        lv.setAdapter(adapter);

        alert.setView(dialogView);
        // The same list goes to both RoomReorderListener and ReorderConfirmListener, so moves
        // recorded while dragging are available when Ok is pressed.
        final LinkedList moveStack = new LinkedList<>();

        lv.setDragSortListener(new RoomReorderListener(this, adapter, moveStack));

        alert.setPositiveButton("Ok", new ReorderConfirmListener(this, moveStack));

        alert.setNegativeButton("Cancel", new ReorderDismissListener(this));

        alert.show();
    }

    @Override
    public void onDestroyView() {
        // Removed before the view is torn down, matching the add in onCreateView.
        getApp().getSession().getCurrentController().getRoomManager().getRooms().removeListener(roomsListener);
        super.onDestroyView();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // adapter is set in onCreateView, which runs before onResume calls onVisible.
        adapter.refresh();
        if(getApp().getSession().getCurrentController() != null) {
            // Registers this fragment on the header's "devices" key; hideKeyboard removes it
            // again.
            getApp().getSession().getCurrentController().getHeader().addListener("devices",this);
        }
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if(getApp().getSession().getCurrentController() != null) {
            // Runs on every pause through BaseFragment.onPause and removes this fragment from all
            // header keys, undoing the add in onVisible.
            getApp().getSession().getCurrentController().getHeader().removeListenerFromAll(this);
        }
    }

    @Override
    public void dismiss() {
        // Called through Dismissible; redraws the list from the adapter's current data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.analytics_screen_rooms);
    }
}
