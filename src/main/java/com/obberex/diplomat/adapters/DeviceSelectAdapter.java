/*
 * Lists devices with a checkbox per row and records the choices in a map from device id to
 * Boolean, plus a running count. The constructor seeds the map from saved DeviceSettings, or marks
 * every device unselected. CheckClickListener and selectAll change it later, and
 * getSelectedDevices turns the ticked devices back into settings. Restoring a setting also writes
 * its saved value or state document into the controller's device object.
 */
package com.obberex.diplomat.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.Activatable;
import com.obberex.diplomat.category.SettingCategory;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.ObberexJsonObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This adapter lets the user select multiple devices at a time, with a checkbox to tick each device's selection.
 *
 */
public class DeviceSelectAdapter extends DeviceListAdapter {
	
	/**
	 * After construction this holds one entry per model id, which CheckClickListener relies on.
	 */
	Map<Integer, Boolean> selection;
    private List<DeviceSetting> preselected; 
    Activatable selectionListener;
    FragmentActivity activity2;
    /**
     * Counts the true entries in selection; it is compared with models.size() to drive the
     * select-all listener.
     */
    int selectedCount;
    List<? extends ObberexJsonObject> models;
    
    public DeviceSelectAdapter(FragmentActivity activity,
            List<? extends ObberexJsonObject> list,
            boolean showEmptyRooms,
            boolean showUnassignedDevices,
            View.OnClickListener rowClickListener,
            boolean hideUnusableDevices,
            List<DeviceSetting> preselected) { 
    	// Rows get their click handling from checkListener in getView.
    	super(activity, list, showEmptyRooms, showUnassignedDevices, null, false);
    	this.models = list;
    	activity2 = activity;
    	if(preselected != null){
    		this.preselected = preselected;
    		restoreSelection();
    	}else{
    		addUnselectedIds();
    	}
    }
    
    /**
     * Marks each preselected setting's device as selected and counts it, then fills the remaining
     * ids with false. Each setting must resolve to a device, because the id of the result is read
     * directly.
     */
    public void restoreSelection(){
    	selection = new HashMap<Integer, Boolean>();
    	for(DeviceSetting setting : preselected){
    		Device device = resolveModel(setting);
    		selection.put(device.getId(), true);
    		selectedCount ++;
    	}
    	addUnselectedIds();
    }
    
    /**
     * Adds false only for ids that have no entry, so it never undoes a restored selection. It also
     * creates the map when the constructor skipped restoreSelection.
     */
    public void addUnselectedIds(){
    	if(selection == null){
    		selection = new HashMap<Integer, Boolean>();
    	}
    	for(ObberexJsonObject obj : models){
    		if(selection.get(obj.getInteger("id")) == null){
    			selection.put(obj.getInteger("id"), false);
    		}
    	}
    }
    
    /**
     * Finds the controller device a saved setting refers to and applies the setting to it. A
     * Z-Wave setting looks the device up by Z-Wave id and stores the saved value under "value". A
     * device-state-document setting looks it up by id and loads the saved document: as a
     * DeviceStateDocument when the device has no state-doc device type, otherwise as a
     * DeviceDocument keyed by its descriptor. Any other setting type returns null.
     */
    private Device resolveModel(DeviceSetting setting){
    	Device device = null;
    	DiplomatApplication app = (DiplomatApplication) activity2.getApplication();
		// The setting type is compared with the enum constant's ordinal, so it is stored as a
		// number.
		if(setting.getSettingType().equals(SettingCategory.ZWAVE.ordinal())){
			device = (Device) app.getSession().getCurrentController().getDeviceByZwaveId(setting.getId());
			device.put("value", setting.getSetting());
		}else if(setting.getSettingType().equals(SettingCategory.DEVICESTATEDOC.ordinal())){
			device = app.getSession().getCurrentController().getDevice(setting.getId());
			if(!device.hasStateDocDeviceType()){
				DeviceStateDocument document = new DeviceStateDocument();
				document.updateFromJson(setting.getDeviceStateDoc());
				device.setDeviceStateDoc(document);
			}else{
				DeviceDocument doc = new DeviceDocument();
				doc.loadFromDocument(setting.getDeviceStateDoc(), device.getDeviceType().getDescriptorKey());
				device.setDeviceStateInfo(doc);
			}
		}
		return device;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	convertView = super.getView(position, convertView, parent);
    	// The base adapter's row tag carries the device data; its id keys the selection map.
    	DeviceListAdapter.ItemTag thisTag = (DeviceListAdapter.ItemTag) convertView.getTag();
    	int id = thisTag.item.getData().getInteger("id");
    	
    	CheckBox check = (CheckBox) convertView.findViewById(R.id.checkbox_gone);
    	// Rows whose layout has no checkbox keep the base adapter's tag and click handling.
    	if(check != null){
    		check.setVisibility(View.VISIBLE);
    		if(selection != null){
    			if(selection.get(id) != null){
    				check.setChecked(selection.get(id));
    				convertView.setBackgroundResource(check.isChecked() ? R.drawable.listitem_blue : R.drawable.listitem_default);
    			}
    		}    		
    		check.setOnClickListener(checkListener);    		
    		// The new tag wraps the base tag and the row, so CheckClickListener can reach both the
    		// device and the row it recolors, whether the checkbox or the row was tapped.
    		ItemTag t = new ItemTag(thisTag, convertView);
    		check.setTag(t);	
    		convertView.setTag(t);
    		convertView.setOnClickListener(checkListener);
    	}
    	
    	return convertView;
    }
    
    private View.OnClickListener checkListener = new CheckClickListener(this);
    
    /**
     * Sets every model to the same state and the count to all or none; for example, 5 models give
     * 5 or 0. The select-all listener is not updated here.
     */
    public void selectAll(boolean isSelectAll){
    	for(ObberexJsonObject obj : models){
    		selection.put(obj.getInteger("id"), isSelectAll);
    	}
    	if(isSelectAll){
    		selectedCount = models.size();    		
    	}else{
    		selectedCount = 0;
    	}
    	this.notifyDataSetChanged();
    }
    
    public void setSelectionListener(Activatable listener){
    	selectionListener = listener;
    }
    
    class ItemTag{
    	private DeviceListAdapter.ItemTag holder;
    	private View rowView;
    	
    	ItemTag(DeviceListAdapter.ItemTag holder, View view){
    		this.holder = holder;
    		this.rowView = view;
    	}
    	
    	public DeviceListAdapter.ItemTag getHolder() {
			return holder;
		}


		public View getRowView() {
			return rowView;
		}
    }

    
	/**
	 * Returns settings for the selected models that are Devices, in model order; selected models
	 * of other types are left out.
	 */
	public LinkedList<DeviceSetting> getSelectedDevices(){
		LinkedList<DeviceSetting> selectedDevices = new LinkedList<DeviceSetting>();
		for(ObberexJsonObject obj : models){
			if(selection.get(obj.getInteger("id")) != null && selection.get(obj.getInteger("id"))){
				if (obj instanceof Device) {
					selectedDevices.add(((Device) obj).toSettings());
				}
			}
		}
		return selectedDevices;
	}
}
