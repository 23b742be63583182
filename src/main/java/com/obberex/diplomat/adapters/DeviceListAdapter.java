/*
 * Builds the rows of a device list by turning each JSON model into a ListItemBase through
 * DeviceViewFactory. The rows come either from a flat list (setItems, which can add room headers
 * and then sorts with ItemOrderComparator) or from named groups (setGroupedItems, one header per
 * group). getView inflates the stored item for a position, attaches a click listener and an
 * ItemTag carrying the position, and ItemClickListener reads that tag back to open a configuration
 * or detail fragment in the activity's content frame. The constructors pick the click model:
 * single-select uses a debounced listener that notifyClickListener re-arms, and multi-select
 * forwards clicks to the caller's listener.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.screens.DeviceDetailFragment2;
import com.obberex.diplomat.screens.DeviceDetailTabFragment;
import com.obberex.diplomat.devicesetup.DeviceConfigFragment;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.ListItemBase;
import com.obberex.diplomat.views.RoomItemView;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of available things
 *
 */
public class DeviceListAdapter extends BaseAdapter {

    private static final String TAG = "DeviceListAdapter";
    private Context                 context;
    private FragmentActivity        activity;
    /**
     * Created lazily by whichever of setItems or setGroupedItems runs first, then reused for later
     * rebuilds and for the detail check in ItemClickListener.
     */
    private DeviceViewFactory itemFactory;
    /**
     * Holds the rows in display order; getView, getItem and ItemClickListener all index this list
     * by adapter position, and both builders replace it with a new list rather than editing it in
     * place.
     */
    private List<ListItemBase> items;
    /**
     * Used only in single-select mode, and null when compactMode is false, so clickable rows then
     * get no listener at all.
     */
    private DebouncedClickListener  clickListener;
    /**
     * Used only in multi-select mode and taken unchanged from the caller.
     */
    private View.OnClickListener    itemClickListener;
    private Boolean showBackground  = true;
    private Boolean configureMode;
    private Boolean showRooms;
    private Boolean compactMode;
    private Boolean singleSelect;
    /**
     * Passed to the factory for non-configure rows; the single-select constructors assign it, and
     * the shorter ones chain to ConnectionScope.REMOTE.
     */
    private ConnectionScope remoteMode;

    public DeviceListAdapter(FragmentActivity activity, List<? extends ObberexJsonObject> items, boolean showRooms) {
        // Defaults to non-configure mode.
        this(activity, items, showRooms, false);
    }

    public DeviceListAdapter(FragmentActivity activity, List<? extends ObberexJsonObject> items, boolean showRooms, boolean configureMode) {
        // With a null listener this call resolves to the DebouncedClickListener overload, the more
        // specific type, because DebouncedClickListener is passed to setOnClickListener and so is
        // a View.OnClickListener; compact mode true then installs the default ItemClickListener.
        this(activity, items, showRooms, configureMode, null, true);
    }

    public DeviceListAdapter(FragmentActivity activity, List<? extends ObberexJsonObject> items, boolean showRooms, boolean configureMode, DebouncedClickListener singleClickListener) {
        this(activity, items, showRooms, configureMode, singleClickListener, true);
    }

    public DeviceListAdapter(FragmentActivity activity, List<? extends ObberexJsonObject> items, boolean showRooms, boolean configureMode,
                             View.OnClickListener multiClickListener, boolean compactMode, boolean showBackground){
        // Multi-select variant. Setting showBackground after the chained constructor has already
        // built the list works because only getView reads it.
        this(activity, items, showRooms, configureMode, multiClickListener, compactMode);
        this.showBackground = showBackground;
    }

    public DeviceListAdapter(FragmentActivity activity, List<? extends ObberexJsonObject> items, boolean showRooms, boolean configureMode,
                             DebouncedClickListener singleClickListener, boolean compactMode){
        // Single-select with the remote connection scope as default.
        this(activity, items, showRooms, configureMode, singleClickListener, compactMode, ConnectionScope.REMOTE);
    }

    public DeviceListAdapter(FragmentActivity activity, HashMap<String, ArrayList<ObberexJsonObject>> items, boolean showRooms, boolean configureMode, DebouncedClickListener singleClickListener, boolean compactMode, ConnectionScope mode) {
        this.activity = activity;
        context = activity;
        this.configureMode = configureMode;
        this.showRooms = showRooms;
        this.compactMode = compactMode;
        remoteMode = mode;

        // The factory calls inside setGroupedItems read configureMode, compactMode and remoteMode,
        // so these must be assigned first.
        setGroupedItems(items);
        DiplomatLog.logDebug("Diplo/DLA", "isSingle");
        singleSelect = true;
        // Example: compactMode false gives no listener; true with a null listener gives a new
        // ItemClickListener; true with a listener uses that listener.
        if(!this.compactMode){
            clickListener = null;
        }else if (singleClickListener == null){
            clickListener = new ItemClickListener();
        }else{
            clickListener = singleClickListener;
        }
    }

    public DeviceListAdapter(FragmentActivity activity, List<? extends ObberexJsonObject> items, boolean showRooms, boolean configureMode, DebouncedClickListener singleClickListener, boolean compactMode, ConnectionScope mode) {
        this.activity = activity;
        context = activity;
        this.configureMode = configureMode;
        this.showRooms = showRooms;
        this.compactMode = compactMode;
        remoteMode = mode;

        // setItems reads configureMode, showRooms, compactMode and remoteMode, which is why they
        // are assigned before it.
        setItems(items);
        DiplomatLog.logDebug("Diplo/DLA", "isSingle");
        singleSelect = true;
        if(!this.compactMode){
            clickListener = null;
        }else if (singleClickListener == null){
            clickListener = new ItemClickListener();
        }else{
            clickListener = singleClickListener;
        }
    }

    public DeviceListAdapter(FragmentActivity activity, List<? extends ObberexJsonObject> items, boolean showRooms, boolean configureMode, View.OnClickListener multiClickListener, boolean compactMode) {
        this.activity = activity;
        context = activity;
        this.configureMode = configureMode;
        this.showRooms = showRooms;
        this.compactMode = compactMode;

        setItems(items);
        DiplomatLog.logDebug("Diplo/DLA", "isMulti");
        // Multi-select leaves clickListener null, so getView attaches multiClickListener and
        // notifyClickListener has nothing to reset.
        singleSelect = false;
        itemClickListener = multiClickListener;
    }

    /**
     * Adds a header for each map key followed by that group's items. Groups come out in HashMap
     * iteration order, which is unspecified, and nothing is sorted, so each header stays directly
     * above its own items.
     */
    public void setGroupedItems(HashMap<String, ArrayList<ObberexJsonObject>> groupedItems) {
        if (itemFactory == null) {
            itemFactory = new DeviceViewFactory(activity);
        }
        this.items = new ArrayList<>();
        for (Map.Entry<String, ArrayList<ObberexJsonObject>> entrySet : groupedItems.entrySet()) {
            String groupName = entrySet.getKey();
            ArrayList<ObberexJsonObject> sectionObjects = entrySet.getValue();

            // create the room header
            NamedItem room = new NamedItem();
            room.put("name", groupName);
            // The header's NamedItem carries only the group name, and null is passed for the
            // shown-fields array, unlike the room headers built in setItems.
            RoomItemView view = new RoomItemView(room, null, R.layout.room_list_header, false);
            this.items.add(view);
            // fetch the subgroup of items for this section
            for (ObberexJsonObject object : sectionObjects) {
                ListItemBase objectView;

                // Configure mode builds full views using compactMode; otherwise list-row views are
                // built for the connection scope.
                if(configureMode) {
                    objectView = itemFactory.createView(object, compactMode);
                } else {
                    objectView = itemFactory.createListItemView(object, remoteMode);
                }

                this.items.add(objectView);
            }
        }
    }

    public void setItems(List<? extends ObberexJsonObject> items) {
        if (itemFactory == null) {
            itemFactory = new DeviceViewFactory(activity);
        }
        this.items = new ArrayList<ListItemBase>();
        for (ObberexJsonObject object: items) {

            ListItemBase objectView;

            if(configureMode) {
                objectView = itemFactory.createView(object, compactMode);
            } else {
                objectView = itemFactory.createListItemView(object, remoteMode);
            }

            // Each device row is added before its room header; the sort at the end moves the
            // header in front.
            this.items.add(objectView);
            if (showRooms) {
                // Items without a roomID, or whose room the current controller's room manager
                // doesn't return, get no header.
                Integer roomId = object.getInteger("roomID");
                if (roomId != null) {
                    NamedItem room = DiplomatApplication.getInstance().getSession().getCurrentController().getRoomManager().getRooms().getById(roomId);
                    if (room != null) {
                        String[] shown = {"name", "categoryID"};

                        RoomItemView chk = new RoomItemView(room, shown, R.layout.room_list_header, false);
                        // Keeps one header per room: contains relies on RoomItemView equality, so
                        // a second device in the same room adds no second header.
                        if (!this.items.contains(chk)) {
                            this.items.add(chk);
                        }
                    }
                }
            }
        }

        // Sorting by room and then device id puts each header ahead of its room's devices; see
        // ItemOrderComparator.
        Collections.sort(this.items, new ItemOrderComparator(this));
        DiplomatLog.logDebug("Diplo/DLA", "ndevs: " + String.valueOf(this.items.size()));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is returned only when the position is out of range or the slot is null;
        // otherwise the item's own view is returned, so views are not recycled across positions.
        View rv = convertView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (position >= 0 && position < items.size()) {
            ListItemBase item = items.get(position);

            if (item != null) {
                // inflate the item
                item.inflate(inflater, parent);
                rv = item.getItemView();

                if (rv != null) {
                    // Clickable rows get the listener for the current selection mode, while
                    // non-clickable rows that show a device icon get the list-item selector
                    // background instead.
                    if (item.isClickable()) {
                        if(singleSelect) {
                            rv.setOnClickListener(clickListener);
                        } else {
                            rv.setOnClickListener(itemClickListener);
                        }
                    } else if (rv.findViewById(R.id.image_listitem_device_icon) != null) {
                        rv.setBackgroundResource(R.drawable.selector_newlistitem);
                    }

                    // tag the item with its position and the item so it can be used in the click handler
                    rv.setTag(new ItemTag(position, item));

                    // Background steps run in order and later ones win: transparent overrides the
                    // selector set above, and room headers always end with the default background.
                    if (!showBackground) {
                        rv.setBackgroundResource(R.color.transparent);
                    }

                    if (item instanceof RoomItemView) {
                        rv.setBackgroundResource(R.color.background_default);
                    }
                }
            }
        }

        return rv;
    }

    /**
     * Informs the item click listener that it can be used again
     */
    public void notifyClickListener(){
        // clickListener is null in multi-select mode and in non-compact single-select mode, and
        // then this does nothing.
        if (clickListener != null){
            clickListener.reset();
        }
    }

    public void stopItems() {
        // Acts only on the items of the current list.
        for (ListItemBase item : items) {
            item.unregister();
        }
    }

    public void startItems() {
        for (ListItemBase item : items) {
            item.register();
        }
    }

    /**
     * Redraws every item already shown from its current data; items not yet inflated are drawn
     * fresh by getView.
     */
    public void refreshItems() {
        for (ListItemBase item : items) {
            if (item.getItemView() != null) {
                item.refresh();
            }
        }
    }

    /**
     * Identifies a view and its item
     */
    public class ItemTag {
        /**
         * Position at bind time; ItemClickListener uses it to index items, so it matches the row
         * only until the list is rebuilt.
         */
        public int position;
        public ListItemBase item;

        public ItemTag(int position, ListItemBase item) {
            this.position = position;
            this.item = item;
        }
    }

    /**
     * Handles item click
     */
    class ItemClickListener extends DebouncedClickListener {
        @Override
        public void handleClick(View v) {
            DiplomatLog.logDebug("Diplo/DLA/OCL", "Device list item clicked.");
            // The ItemTag set in getView supplies the position; a view without one would fail this
            // cast.
            final Integer position = ((ItemTag)v.getTag()).position;

            // Only rows whose data is a Device or Thermostat open a screen, so other rows, such as
            // room headers, do nothing.
            if (items.get(position).getData() instanceof Device
                || items.get(position).getData() instanceof Thermostat) {
                ObberexJsonObject model = items.get(position).getData();
                BaseFragment fragmentTrans;
                String layout;

                // In configure mode a Device opens the configuration fragment with the configure
                // title, without looking at its category.
                if(configureMode && (model instanceof Device)) {
                    Device dev = (Device)model;
                    DeviceConfigFragment configFrag = new DeviceConfigFragment(dev, DiplomatApplication.getInstance().getString(R.string.device_addition_find_device), false);
                    fragmentTrans = configFrag;
                    layout = DiplomatApplication.getInstance().getString(R.string.device_addition_configure);
                    fragmentTrans.setTitle(layout);
                } else {
                    Integer categoryId = model.getInteger("categoryID");

                    // A category equal to the SecurityPanel ordinal opens the tabbed detail
                    // fragment, whatever the factory reports about detail support.
                    if (categoryId != null && categoryId.intValue() == DeviceCategory2.SecurityPanel.ordinal()) {
                        DeviceDetailTabFragment detailTabFragment = new DeviceDetailTabFragment(model, categoryId);
                        fragmentTrans = detailTabFragment;
                        layout = detailTabFragment.getTitle().toString();
                        // reset() re-arms the debounced listener here, as notifyClickListener does
                        // from outside; the plain detail branch below doesn't call it.
                        reset();
                    } else if (itemFactory.isDetailEnabled((Device) model)) {
                        DeviceDetailFragment2 detailFragment = new DeviceDetailFragment2(model);
                        fragmentTrans = detailFragment;
                        layout = detailFragment.getTitle().toString();
                        if(categoryId != null) {
                            // The category id is mapped to a tile index through
                            // DeviceCategory.getCategoryType; with no category, setTileIndex is
                            // never called.
                            int categoryType = DeviceCategory.getCategoryType(categoryId);
                            detailFragment.setTileIndex(categoryType);
                        }

                        DiplomatLog.logDebug("Diplo/TDF/OC", "Fragment tag is: " + layout);
                    } else {
                        reset();
                        return;
                    }
                }

                DiplomatLog.logDebug("DeviceListAdapter", "about to add fragment with tag : " + layout );
                // The title doubles as fragment tag and back-stack name, so a click on a device
                // whose screen is already open finds it and adds nothing.
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(layout);
                if (fragment != null) {
                    DiplomatLog.logDebug("DeviceListAdapter", "fragment already exists, not adding it");
                    return;
                }

                FragmentManager manager = activity.getSupportFragmentManager();
                manager.beginTransaction().add(R.id.frame_content, fragmentTrans, layout).addToBackStack(layout).commit();
                // Executing at once makes the new fragment visible to findFragmentByTag on the
                // next click, which keeps the duplicate check above working.
                manager.executePendingTransactions();
            }
        }
    }
}
