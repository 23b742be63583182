package com.obberex.diplomat.sync;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.collections.DeviceList;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lib.zonoff.diplomat.accessories.EventKey;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the shared device list plus primary and secondary lists keyed by integer.
 */
public class DeviceManager
{
	private static DeviceManager instance = null;
	
	private static final EventKey deviceListMessage = new EventKey("message", "DeviceGetList", "DeviceListType");
	private static final EventKey deviceDataUpdate = new EventKey("DataUpdate", "DataUpdate", "DeviceListType");
	
	private JsonArrayListener deviceListListener = new DeviceListListener(this);
	
	private ModelListener<Device> deviceListObserver = new DeviceChangeListener(this);
	
	private DeviceList devices = new DeviceList();
	Map<Integer, DeviceList> primaryDevices = new HashMap<Integer, DeviceList>();
	Map<Integer, DeviceList> secondaryDevices = new HashMap<Integer, DeviceList>();
	
	private List<Dismissible> deviceListeners = new LinkedList<Dismissible>();
	
	public static DeviceManager getInstance()
	{
		if (instance == null)
		{
			DiplomatLog.logDebug("Diplo/ZDM/GETINSTANCE:NEW", "creating a new device manager!!!");
			instance = new DeviceManager();
		}
		return instance;
	}
	
	private DeviceManager()
	{}

	public void startListening()
	{
		// The observer is attached before the socket listeners are registered, so devices from the
		// first list are observed.
		getDevices().addListener(deviceListObserver);
		DiplomatLog.logDebug("Diplo/ZDM/O", "[ZDM] opened socket listeners for devices");
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(deviceListMessage, deviceListListener);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(deviceDataUpdate, deviceListListener);
	}
	
	public void stopListening()
	{
		// Unregistering comes before clearDevices(), so no late list can refill the cleared data.
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(deviceListMessage, deviceListListener);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(deviceDataUpdate, deviceListListener);

		DiplomatLog.logDebug("Diplo/ZDM/O", "[ZDM] closed socket listeners for devices");
		
		getDevices().removeListener(deviceListObserver);
		
		clearDevices();
	}
	
	/**
	 * Asks the hub for the device list again; the reply reaches the list listener like the first.
	 */
	public void refresh()
	{
		new ConnectWaitTask(DiplomatApplication.getInstance(), RequestFactory.createDeviceGetListRequest(), null).execute();
	}
	
	public void clearDevices()
	{
		primaryDevices.clear();
		secondaryDevices.clear();	
		getDevices().clear();
	}
	
	/**
	 * Convenience method: Get the controller Device in the current device list.
	 * 
	 * @return Device or null if no controller could be found.
	 */
	public Device getCoreController()
	{
		// No controller is found when no secondary list is stored under the Controller ordinal;
		// getSecondaryDevices returns null then.
		DeviceList controllers = getSecondaryDevices(DeviceCategory2.Controller.ordinal());
		if (controllers == null)
			return null;
		for (Device device: (Iterable<Device>) controllers)
		{
			if (DeviceType.ObberexCoreController == device.getDeviceType())
				return device;
		}
		return null;
	}
	
	/**
	 * Returns the first controller that is either a core controller or the sunrise/sunset service.
	 */
	public Device getCoreOrSunriseController()
	{
		DeviceList controllers = getSecondaryDevices(DeviceCategory2.Controller.ordinal());
		if (controllers == null)
			return null;
		for (Device device : (Iterable<Device>) controllers)
		{
			if (DeviceType.ObberexCoreController == device.getDeviceType() || DeviceType.DeviceSunriseSunsetService == device.getDeviceType())
				return device;
		}
		return null;
	}
	
	public DeviceList getDevices()
	{
		return devices;
	}

	/**
	 * Get devices whose categoryID belongs to the given category type.
	 */
	public ArrayList<ObberexJsonObject> getDevicesByCategory(final int category)
	{
		ArrayList<ObberexJsonObject> list = new ArrayList<ObberexJsonObject>();
		for (Device device: (Iterable<Device>) devices)
		{
			// Every device needs an Integer categoryID. Unboxing a null in the comparison below
			// throws.
			Integer categoryID = (Integer)device.get("categoryID");
			
			// Skip category IDs 8 and 9
			if (categoryID == 8 || categoryID == 9 || DeviceCategory.getCategoryType(categoryID) != category)
				continue;
			
			list.add(device);
		}
		return list;
	}

	/**
	 * Retrieve the device's parent
	 */
	public Device getParentDevice(final Device device)
	{
		// Returns null for a null device or a parent ID of 0.
		Device src = null;
		if (device != null)
		{
			// Get the parent's ID
			Integer parentID = device.getParentID();
			// Only look up a non-zero parent ID
			if (parentID != 0)
				src = (Device)devices.getById(parentID);
		}
		return src;
	}

	/**
	 * Gets the primary device list stored under the given key.
	 * 
	 * @return DeviceList object, or null if none is stored.
	 */
	public DeviceList getPrimaryDevices(final Integer key)
	{
		return primaryDevices.containsKey(key) ? primaryDevices.get(key) : null;
	}
	
	/**
	 * Gets the secondary device list stored under the given key.
	 * 
	 * @return DeviceList object, or null if none is stored.
	 */
	public DeviceList getSecondaryDevices(final Integer key)
	{
		return secondaryDevices.containsKey(key) ? secondaryDevices.get(key) : null;
	}
	
	public ArrayList<Device> getControllableDevices(final Device device)
	{
		ArrayList<Device> list = new ArrayList<Device>();
		// Holds the devices list's monitor for the whole scan.
		synchronized (devices)
		{
			for (Device d: (Iterable<Device>) devices)
			{
				// Category IDs that fromCategoryId cannot map are skipped.
				DeviceCategory2 category = DeviceCategory2.fromId(d.getCategoryID());
				if (category == null)
					continue;
				
				switch (category)
				{
					case Light:
					case Fan:
					case Thermostat:
					case Outlet:
					case WindowCovering:
					case Awnings:
					case AudioVideo:
					case Appliance:
					case Audio:
						list.add(d);
						break;
						
					case Lock:
					case GarageDoor:
						// Without a given device every lock and garage door is
						// returned; otherwise none are for Pico, Jawbone or Bose.
						if (device == null)
						{
							list.add(d);
						}
						else
						{
							
							// The filter checks the requesting device's type, not d's.
							DeviceType type = device.getDeviceType();
							
							if (type != DeviceType.PicoController && type != DeviceType.DeviceJawbone && type != DeviceType.DeviceBose)
								list.add(d);
						}
						
						break;
				}
			}
		}
		return list;
	}

	/**
	 * Adds a listener that is notified by notifyDeviceListeners().
	 */
	public void addDeviceListener(Dismissible listener)
	{
		// Duplicates are ignored. Notification follows registration order.
		if (!deviceListeners.contains(listener))
			deviceListeners.add(listener);
	}
	
	/**
	 * Removes a listener added by addDeviceListener().
	 */
	public void removeDeviceListener(Dismissible listener)
	{
		if (deviceListeners.contains(listener))
			deviceListeners.remove(listener);
	}
	
	/**
	 * Notifies all device listeners.
	 */
	final void notifyDeviceListeners()
	{
		// dismiss() must not add or remove device listeners, because the list is iterated
		// directly.
		for (Dismissible listener: deviceListeners)
			listener.dismiss();
	}
	
	/**
	 * Does nothing when no list is stored under the key. The same holds for the other observer
	 * methods.
	 */
	public void addPrimaryObserver(Integer key, ModelListener<Device> listener)
	{
		if (primaryDevices.containsKey(key))
			primaryDevices.get(key).addListener(listener);
	}
	
	public void removePrimaryObserver(Integer key, ModelListener<Device> listener)
	{
		if (primaryDevices.containsKey(key))
			primaryDevices.get(key).removeListener(listener);
	}
	
	public void addSecondaryObserver(Integer key, ModelListener<Device> listener)
	{
		if (secondaryDevices.containsKey(key))
			secondaryDevices.get(key).addListener(listener);
	}
	
	public void removeSecondaryObserver(Integer key, ModelListener<Device> listener)
	{
		if (secondaryDevices.containsKey(key))
			secondaryDevices.get(key).removeListener(listener);
	}
	
	/**
	 * All matches are filed under device's name. For example, ["5","7"] with devices whose
	 * adapterDevIDs are 5 and 7 gives {name: [dev5, dev7]}. An ID listed twice adds its device
	 * twice. An empty array gives an empty map. IDs that match nothing give name → [].
	 */
	private HashMap<String, ArrayList<ObberexJsonObject>> mapDevicesByAdapter(final Device device, final JSONArray json)
	{
		HashMap<String, ArrayList<ObberexJsonObject>> map = new HashMap<String, ArrayList<ObberexJsonObject>>();
		ArrayList<ObberexJsonObject> items = new ArrayList<ObberexJsonObject>();
		
		// 1) Go through the listed device IDs
		for (int i = 0; i < json.length(); i++)
		{
			try
			{
				// toString() lets numeric IDs compare as text, e.g. 12 becomes "12".
				String adapterID = json.get(i).toString();
				// 2) Search the devices via their adapterDevID
				for (Device item: (Iterable<Device>) devices)
				{
					// 3) Add the device if its adapterDevID matches the listed ID
					if (adapterID.equals(item.getString("adapterDevID")))
						items.add(item);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (json.length() > 0)
			map.put(device.getName(), items);
		return map;
	}
	
	public HashMap<String, ArrayList<ObberexJsonObject>> getAdapterDeviceMap(final Device device)
	{
		// Get the device IDs listed in this device's state
		JSONArray list = (JSONArray)device.getDeviceStateDoc().getState(new String[] { "listOfDevIDS" });
		return mapDevicesByAdapter(device, list);
	}
	
	public HashMap<String, ArrayList<ObberexJsonObject>> getDeviceMapByCategory(final int category)
	{
		// LinkedHashMap keeps names in the order the devices are iterated.
		LinkedHashMap<String, ArrayList<ObberexJsonObject>> map = new LinkedHashMap<String, ArrayList<ObberexJsonObject>>();
		for (Device device: (Iterable<Device>) devices)
		{
			// Skip category IDs 8 and 9
			Integer categoryID = (Integer)device.get("categoryID");
			if (categoryID == 8 || categoryID == 9 || DeviceCategory.getCategoryType(categoryID) != category)
				continue;
			
			JSONArray list = (JSONArray)device.getDeviceStateDoc().getState(new String[] { "listOfDevIDS" });
			Map<String, ArrayList<ObberexJsonObject>> newMap = new HashMap<String, ArrayList<ObberexJsonObject>>(mapDevicesByAdapter(device, list));
			
			// Entries already present keep their first mapping
			newMap.keySet().removeAll(map.keySet());
			// If two devices share a name, the later one's adapter list is dropped.
			map.putAll(newMap);
		}
		return map;
	}
}
