package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.FilterScope;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.sync.DeviceManager;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

/**
 * @brief Fragment that shows a list of devices
 *   
 */
public class DeviceTileFragment extends BaseFragment {
	
	private DeviceListAdapter adapter = null;
	private Integer roomId = null;
	private Integer parentId = null;
    private Device device = null;
	private FilterScope source = FilterScope.NONE;
    private DeviceManager deviceManager;
    /**
     * A single listener instance per fragment, so the object added in onCreateView is the same one
     * removed in onDestroyView.
     */
    private Dismissible updateListener = new DeviceTileUpdater(this);

	/**
	 * Constructor for parameterized fields
	 */
	public DeviceTileFragment(Integer roomId, FilterScope source, Integer parentId, 
	        Device device) {
		super();
		this.device = device;
		this.roomId = roomId;
		this.source = source;
		// createAdapter unboxes parentId for the CATEGORY and DEVICE scopes, so it must be
		// non-null for those.
		this.parentId = parentId;
	}
	
	/**
	 * All devices flag 
	 */
	public DeviceTileFragment() {
		// NONE scope lists every device from the device manager.
		this(null, FilterScope.NONE);
	}
	
	/**
	 * Constructor for 'roomId' bundle
	 * @param roomId id of room for new fragment
	 */
	public DeviceTileFragment(int roomId) {
		// ROOM scope lists the primary devices of this room.
		this(Integer.valueOf(roomId), FilterScope.ROOM);
	}
	
	public DeviceTileFragment(Integer roomId, FilterScope source) {
		this(roomId, source, null);
	}
	
	public DeviceTileFragment(Integer roomId, FilterScope source, Integer parentId) {
	    this(roomId, source, parentId, null);
	}

	/**
	 * On create view, setup the list view of devices and the device change listener
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Bundle localBundle = getArguments();
		View view = inflater.inflate(getLayoutResource(localBundle), container, false);
		ListView deviceList = (ListView) view.findViewById(R.id.tiledetail_listview);
		
		// set up the device -> tile associations
		deviceManager = getApp().getSession().getCurrentController().getDeviceManager();
		// Must come after deviceManager is assigned, because createAdapter reads it.
		adapter = createAdapter();
		deviceList.setAdapter(adapter);
		
		// place a change listener on the device manager
		deviceManager.addDeviceListener(updateListener);

		return view;
	}

    private int getLayoutResource(Bundle localBundle) {
        // DeviceTileTabFragment sets this flag in the arguments of the tiles it creates.
        if (localBundle != null && localBundle.getBoolean("com.legrand.intuity.PARENT_OBJ_TAB_LIST", false)) {
            return R.layout.fragment_devicetile_1;
        } else {
            return R.layout.fragment_devicetile;
        }
    }
	  
	@Override
    public void onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    // Assumes the menu already holds these items. findItem returns null otherwise, and
	    // setVisible would throw.
	    menu.findItem(R.id.menu_add_room).setVisible(false);
        menu.findItem(R.id.menu_reorder_rooms).setVisible(false);
    }

    /**
	 * Retrieve what room id and device source this page corresponds to.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        DiplomatLog.logDebug("Diplo/TDF/OC", "onCreate called.");
		if (savedInstanceState != null) {
			// -1 stands for "no room", since onSaveInstanceState writes RoomId only when roomId is
			// non-null. Only roomId, parentId and source are restored here.
			int extractedRoomId = savedInstanceState.getInt("RoomId",-1);
			if( extractedRoomId != -1) {
				roomId = Integer.valueOf(extractedRoomId);
			} else {
				roomId = null;
			}
	
			// The saved value is an enum ordinal, so FilterScope must keep its order between save
			// and restore. A missing value gives the first constant.
			source = FilterScope.values()[savedInstanceState.getInt("DevicesGatheredBy",0)];

			if (savedInstanceState.containsKey("ParentId")) {
				parentId = Integer.valueOf(savedInstanceState.getInt("ParentId"));
			}
		}
	}
	
	/**
	 * Saves the room id and the device source
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (roomId != null) {
			outState.putInt("RoomId", roomId.intValue());
		}
		if (parentId != null) {
			outState.putInt("ParentId", parentId.intValue());
		}
		if (source != null) {
			// A null source is saved as ordinal 0.
			outState.putInt("DevicesGatheredBy", source.ordinal() );
		} else {
			outState.putInt("DevicesGatheredBy", 0 );
            DiplomatLog.logDebug("Diplo/TDF/OD", "Error: No devices gathering source defined! Cannot save to state.");
		}
			
	}

	/**
	 * List adapter initializer using the FilterScope defined by the source variable
	 * @return Populated list adapter
	 */
	protected DeviceListAdapter createAdapter() {
		DeviceListAdapter newAdapter;
		
		// A null source matches no branch and gets an empty list.
		if ( FilterScope.ROOM.equals(source) ) {
			newAdapter = new DeviceListAdapter(getActivity(), deviceManager.getPrimaryDevices(roomId), false);
		} else if ( FilterScope.CATEGORY.equals(source) ) {
		    newAdapter = new DeviceListAdapter(getActivity(), deviceManager.getDevicesByCategory(parentId.intValue()),
		            true);
		} else if ( FilterScope.DEVICE.equals(source) ) {
		    // With a device, list that device's map. Without one, list the category map for
		    // parentId.
		    if (device != null) {
		        newAdapter = new DeviceListAdapter(getActivity(),deviceManager.getAdapterDeviceMap(device),
		                true, false, null, false, ConnectionScope.REMOTE);
		    } else {
		        newAdapter = new DeviceListAdapter(getActivity(),deviceManager.getDeviceMapByCategory(parentId.intValue()),
		                true, false, null, false, ConnectionScope.REMOTE);
		    }
		} else if ( FilterScope.NONE.equals(source) ) {
		    newAdapter = new DeviceListAdapter(getActivity(), deviceManager.getDevices(), 
		            false, true);
		} else {
		    DiplomatLog.logDebug("Diplo/TDF/OD", "Error: No devices gathering source defined! Cannot retrieve devices.");
		    newAdapter = new DeviceListAdapter(getActivity(), new ArrayList<Device>(), false);
		}

		return newAdapter;
	}
	
	  

    /**
	 * Stops the adapter's items and removes the device listener. It is important
	 * that the listener is no longer referenced upon destroyed view to prevent
	 * a buildup of listeners on the device manager
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here mirrors addDeviceListener in onCreateView. Without it, each view
		// recreation would add another listener to the device manager.
		if (adapter != null) {
			adapter.stopItems();
		}
		if (deviceManager != null) {
		    deviceManager.removeDeviceListener(updateListener);
		}
        DiplomatLog.logDebug("Diplo/ZJOLF/ODV", "onDestroyView() called.");
	}
	
	/**
	 * Restarts and refreshes the adapter's items
	 */
	@Override
	public void onVisible() {
	    super.onVisible();
		if (adapter != null) {
			adapter.startItems();
			adapter.refreshItems();
			adapter.notifyClickListener();
		}
	}

	@Override
	public String getScreenName() {
		if (getTitle() != null) {
			return getTitle().toString();
		}
		return super.getScreenName();
	}
}
