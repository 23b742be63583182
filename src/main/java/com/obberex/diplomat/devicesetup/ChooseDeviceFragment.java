/*
 * Wizard step showing a device catalog list filtered by a chosen type and manufacturer, each of
 * which may be the catalog's "all" value. filterDevices turns the id-keyed lookup maps into the
 * flat visibleItems list, where group header objects sit before their devices, and
 * DeviceListAdapter renders that list. The maps must be filled before filterDevices or getView
 * runs; indexByKey builds an id lookup from a JSON array. Tapping a device row goes to
 * DeviceRowClickListener, and showConfirmDialog shows one device's details with confirm and cancel
 * handlers. The two filters survive recreation through the saved-state bundle.
 */
package com.obberex.diplomat.devicesetup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.legrand.intuity.R;
import com.obberex.diplomat.api.DeviceCatalog;
import com.obberex.diplomat.security.Comparators;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDeviceFragment extends com.obberex.diplomat.screens.WizardFragment {

    /**
     * One adapter instance, bound to the list in onCreateView; it reads visibleItems directly, so
     * refilling that list changes what the adapter reports.
     */
    DeviceListAdapter adapter;
    /**
     * Display order of the list: header objects carrying only a "header" key, each followed by its
     * device objects; getView tells them apart by that key.
     */
    private ArrayList<JSONObject> visibleItems;

    /**
     * Lookups by type id and manufacturer id, read for row subtitles, group headers and the
     * confirm dialog's type and manufacturer line.
     */
    HashMap<Integer, JSONObject> deviceTypesById;
    HashMap<Integer, JSONObject> manufacturersById;

    HashMap<Integer, List<JSONObject>> allDevices;
    /**
     * Devices grouped by device type id and by manufacturer id; filterDevices picks groups from
     * these using the selected filter's value as the key.
     */
    HashMap<Integer, List<JSONObject>> devicesByType;
    HashMap<Integer, List<JSONObject>> devicesByManufacturer;

    /**
     * Compared with DeviceCatalog.ALL_TYPES and ALL_MANUFACTURERS to choose one of four list
     * layouts in filterDevices and one of the subtitle rules in getView.
     */
    com.obberex.diplomat.models.NamedValue selectedType;
    com.obberex.diplomat.models.NamedValue selectedManufacturer;

    /**
     * Used when the system recreates the fragment: the filters then come from the bundle in
     * onCreate, and no wizard step settings are applied here.
     */
    public ChooseDeviceFragment() {
        adapter = new DeviceListAdapter();

        visibleItems = new ArrayList<>();
    }

    /**
     * adapter and visibleItems are created here and in the no-argument constructor; getCount
     * treats a null visibleItems as an empty list.
     */
    public ChooseDeviceFragment(com.obberex.diplomat.models.NamedValue selectedType, com.obberex.diplomat.models.NamedValue selectedManufacturer) {
        setRootFragment(false);
        setActionbarBackgroundLevel(2);
        setCurrentStep(2);
        setTotalSteps(5);

        // FindDeviceClickListener passes the addition screen's current type and manufacturer here.
        this.selectedType = selectedType;
        this.selectedManufacturer = selectedManufacturer;

        adapter = new DeviceListAdapter();

        visibleItems = new ArrayList<>();
    }

    /**
     * Inflates a fresh row for every position without reusing convertView, returning either a
     * non-clickable header row or a clickable device row.
     */
    class DeviceListAdapter extends BaseAdapter {
        final ChooseDeviceFragment fragment = ChooseDeviceFragment.this;

        private DeviceListAdapter() {
        }

        @Override
        public int getCount() {
            return visibleItems != null ? visibleItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the raw JSONObject, header entries included.
            return visibleItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position reports id 0, so ids can't tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater comes from the hosting activity, so this needs the fragment to be
            // attached.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View row = null;

            if (visibleItems != null) {
                JSONObject next = visibleItems.get(position);

                if (next != null) {
                    // Header entries are built by filterDevices and hold only the group title.
                    if (next.has("header")) {
                        String headerValue = next.optString("header");

                        row = inflater.inflate(R.layout.choosedevice_listitem_header, parent, false);

                        TextView header = (TextView) row.findViewById(R.id.choose_device_subtitle_text);

                        header.setText(headerValue);
                        row.setClickable(false);

                        return row;
                    }

                    row = inflater.inflate(R.layout.choosedevice_listitem, parent, false);
                    // Each device row gets its own listener holding this row's device object.
                    row.setOnClickListener(new DeviceRowClickListener(this, next));

                    TextView textView1 = (TextView) row.findViewById(R.id.textview1);
                    TextView textView2 = (TextView) row.findViewById(R.id.textview2);
                    ImageView imageView = (ImageView) row.findViewById(R.id.imageview);

                    textView1.setText(next.optString("name"));

                    // Subtitle rule: with both filters "all", or only a manufacturer chosen, the
                    // device's manufacturer name is shown; with only a type chosen, its type name;
                    // with both chosen, textView2 is left as inflated.
                    if (selectedType.equals(DeviceCatalog.ALL_TYPES) && selectedManufacturer.equals(DeviceCatalog.ALL_MANUFACTURERS)) {
                        // Loading all devices
                        Integer manufacturerId = next.optInt("manufacturerid");

                        // optInt gives 0 when manufacturerid is missing, so such a device looks up
                        // key 0; a null result leaves the subtitle as inflated.
                        JSONObject manufacturer = manufacturersById.get(manufacturerId);

                        if (manufacturer != null) {
                            // The record's own id must equal the key it was found under before its
                            // name is shown, e.g. key 4 and id 4.
                            if (Integer.valueOf(manufacturer.optInt("id")).equals(manufacturerId)) {
                                textView2.setText(manufacturer.optString("name"));
                            }
                        }
                    } else if (!selectedType.equals(DeviceCatalog.ALL_TYPES) && selectedManufacturer.equals(DeviceCatalog.ALL_MANUFACTURERS)) {
                        // Loading devices for a type
                        Integer deviceTypeId = next.optInt("devicetypeid");

                        JSONObject deviceType = deviceTypesById.get(deviceTypeId);

                        if (deviceType != null) {
                            if (Integer.valueOf(deviceType.optInt("id")).equals(deviceTypeId)) {
                                textView2.setText(deviceType.optString("name"));
                            }
                        }
                    } else if (selectedType.equals(DeviceCatalog.ALL_TYPES) && !selectedManufacturer.equals(DeviceCatalog.ALL_MANUFACTURERS)) {

                        Integer manufacturerId = next.optInt("manufacturerid");

                        JSONObject manufacturer = manufacturersById.get(manufacturerId);

                        if (manufacturer != null) {
                            if (Integer.valueOf(manufacturer.optInt("id")).equals(manufacturerId)) {
                                textView2.setText(manufacturer.optString("name"));
                            }
                        }

                    }

                    // The thumbnail is loaded asynchronously by Universal Image Loader from the
                    // catalog's thumbnail base, a "/" and the item's image_url.
                    String imageUrl = next.optString("image_url");

                    ImageLoader.getInstance().displayImage(DeviceCatalog.getImageUrl(DeviceCatalog.ImageType.THUMBNAIL) + "/" + imageUrl, imageView);
                }
            }

            // row is still null here only when visibleItems or the entry at this position is null.
            return row;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated through the no-argument constructor gets its filters back here.
        if (savedInstanceState != null) {
            selectedType = new com.obberex.diplomat.models.NamedValue(savedInstanceState.getString("selectedTypeName"), savedInstanceState.getInt("selectedType"));
            selectedManufacturer = new com.obberex.diplomat.models.NamedValue(savedInstanceState.getString("selectedManufacturerName"), savedInstanceState.getInt("selectedManufacturer"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both filters must be non-null here, as getName and getValue are called on each; the keys
        // match the ones onCreate reads.
        outState.putString("selectedTypeName", selectedType.getName());
        outState.putInt("selectedType", selectedType.getValue());
        outState.putString("selectedManufacturerName", selectedManufacturer.getName());
        outState.putInt("selectedManufacturer", selectedManufacturer.getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout params of the XML root are not resolved
        // against a container.
        View content = inflater.inflate(R.layout.fragment_choosedevice, null);

        ListView listView = (ListView) content.findViewById(R.id.list_grouped_devices);

        listView.setAdapter(adapter);
        //change color back to transparent
        listView.setSelector(R.color.transparent);

        return content;

    }

    /**
     * Builds an Integer-to-object lookup from the array by an integer field: non-object entries
     * are skipped, a missing or non-numeric key maps to 0, and a repeated key keeps the last
     * entry, e.g. two objects with id 3 leave only the second under 3.
     */
    final void indexByKey(JSONArray array, java.util.Map<Integer, JSONObject> cache, String key) {
        for (int index = 0; index < array.length(); index++) {
            JSONObject object = array.optJSONObject(index);

            if (object != null) {
                Integer keyValue = object.optInt(key);

                if (keyValue != null) {
                    cache.put(keyValue, object);
                }
            }
        }
    }

    /**
     * Four cases: both "all" gives every type group with devices sorted by DeviceComparator; only
     * a manufacturer chosen regroups that manufacturer's devices by type; only a type chosen
     * regroups that type's devices by manufacturer; both chosen gives a flat list without headers.
     * Groups are ordered by headerListComparator.
     */
    final void filterDevices() {
        try {
            //This function is used to populate the visibleItems arraylist

            visibleItems.clear();

            if (selectedType.equals(DeviceCatalog.ALL_TYPES) && selectedManufacturer.equals(DeviceCatalog.ALL_MANUFACTURERS)) {
                List<List> listOfLists = new ArrayList<>();

                for (Integer deviceTypeId : devicesByType.keySet()) {
                    //represents a subset of the devicesByType hashmap
                    List<JSONObject> devicesSubset = new ArrayList<>();

                    //add a json object representing the types header
                    JSONObject headerObject = new JSONObject();
                    try {
                        // deviceTypesById must hold every type id in devicesByType; a missing one
                        // throws NullPointerException, which ends the whole rebuild in the outer
                        // catch.
                        headerObject.put("header", deviceTypesById.get(deviceTypeId).optString("name"));
                    } catch (JSONException e) {
                        DiplomatLog.logDebug("CDF/SD", "Could not add header object (for choose device " +
                                "fragment listview)");
                    }


                    devicesSubset.add(headerObject);

                    List<JSONObject> jsonObjectsByType = devicesByType.get(deviceTypeId);
                    // Sorts the list stored in devicesByType in place, so that group keeps this
                    // order afterwards.
                    Collections.sort(jsonObjectsByType, new DeviceComparator(this));

                    devicesSubset.addAll(jsonObjectsByType);

                    listOfLists.add(devicesSubset);
                }

                //sort each list contained in listOfLists based on first object's name string.
                //At this point, listOfLists should contain multiple sublists (one per device type),
                //that each contain json objects representing the devices per category (by devices type).
                Collections.sort((List) listOfLists, Comparators.headerListComparator());

                //add each sublist from the listofLists to visibleItems list
                for (List sublist : listOfLists) {
                    // The raw List lets header and device objects be appended in group order.
                    visibleItems.addAll(sublist);
                }
            } else if (selectedType.equals(DeviceCatalog.ALL_TYPES) && !selectedManufacturer.equals(DeviceCatalog.ALL_MANUFACTURERS)) {
                java.util.HashMap<Integer, java.util.List<org.json.JSONObject>> selectedDevices = new java.util.HashMap<>();

                // Groups the chosen manufacturer's devices by devicetypeid; devices lacking that
                // field fall under key 0.
                for (JSONObject object : devicesByManufacturer.get(selectedManufacturer.getValue())) {
                    Integer deviceTypeId = object.optInt("devicetypeid");

                    if (selectedDevices.get(deviceTypeId) == null) {
                        selectedDevices.put(deviceTypeId, new java.util.ArrayList<JSONObject>());
                    }

                    selectedDevices.get(deviceTypeId).add(object);
                }

                List<List> listOfLists = new ArrayList<>();

                for (Integer deviceTypeId : selectedDevices.keySet()) {
                    //represents a subset of the devicesByType hashmap
                    List<JSONObject> devicesSubset = new ArrayList<>();

                    //add a json object representing the types header
                    JSONObject headerObject = new JSONObject();
                    try {
                        headerObject.put("header", deviceTypesById.get(deviceTypeId).optString("name"));
                    } catch (JSONException e) {
                        DiplomatLog.logDebug("CDF/SD", "Could not add header object (for choose device " +
                                "fragment listview)");
                    }


                    devicesSubset.add(headerObject);

                    List<JSONObject> jsonObjectsByType = selectedDevices.get(deviceTypeId);
                    // Within a group devices are ordered by nameComparator, unlike the all-devices
                    // case, which uses DeviceComparator.
                    Collections.sort(jsonObjectsByType, Comparators.nameComparator());

                    devicesSubset.addAll(jsonObjectsByType);

                    listOfLists.add(devicesSubset);
                }

                //sort each list contained in listOfLists based on first object's name string.
                //At this point, listOfLists should contain multiple sublists (one per device type),
                //that each contain json objects representing the devices per category (by devices type).
                Collections.sort((List) listOfLists, Comparators.headerListComparator());

                //add each sublist from the listofLists to visibleItems list
                for (List sublist : listOfLists) {
                    visibleItems.addAll(sublist);
                }
            } else if (!selectedType.equals(DeviceCatalog.ALL_TYPES) && selectedManufacturer.equals(DeviceCatalog.ALL_MANUFACTURERS)) {
                java.util.HashMap<Integer, java.util.List<org.json.JSONObject>> selectedDevices = new java.util.HashMap<>();

                // Same regrouping for the chosen type, keyed by manufacturerid.
                for (JSONObject object : devicesByType.get(selectedType.getValue())) {
                    Integer manufacturerId = object.optInt("manufacturerid");

                    if (selectedDevices.get(manufacturerId) == null) {
                        selectedDevices.put(manufacturerId, new java.util.ArrayList<JSONObject>());
                    }

                    selectedDevices.get(manufacturerId).add(object);
                }

                List<List> listOfLists = new ArrayList<>();

                // The loop key is a manufacturer id, so the header is looked up in
                // manufacturersById.
                for (Integer deviceTypeId : selectedDevices.keySet()) {
                    //represents a subset of the devicesByType hashmap
                    List<JSONObject> devicesSubset = new ArrayList<>();

                    //add a json object representing the manufacturers header
                    JSONObject headerObject = new JSONObject();
                    try {
                        headerObject.put("header", manufacturersById.get(deviceTypeId).optString("name"));
                    } catch (JSONException e) {
                        DiplomatLog.logDebug("CDF/SD", "Could not add header object (for choose device " +
                                "fragment listview)");
                    }


                    devicesSubset.add(headerObject);

                    List<JSONObject> jsonObjectsByType = selectedDevices.get(deviceTypeId);
                    Collections.sort(jsonObjectsByType, Comparators.nameComparator());

                    devicesSubset.addAll(jsonObjectsByType);

                    listOfLists.add(devicesSubset);
                }

                //sort each list contained in listOfLists based on first object's name string.
                //At this point, listOfLists should contain multiple sublists (one per manufacturer),
                //that each contain json objects representing the devices per manufacturer.
                Collections.sort((List) listOfLists, Comparators.headerListComparator());

                //add each sublist from the listofLists to visibleItems list
                for (List sublist : listOfLists) {
                    visibleItems.addAll(sublist);
                }
            } else if (!selectedType.equals(DeviceCatalog.ALL_TYPES) && !selectedManufacturer.equals(DeviceCatalog.ALL_MANUFACTURERS)) {
                // Flat result with no headers and no sorting: devices keep the order they have in
                // the manufacturer's group.
                for (JSONObject object : devicesByManufacturer.get(selectedManufacturer.getValue())) {
                    Integer deviceTypeId = object.optInt("devicetypeid");

                    // Integer.equals with the autoboxed int compares values, e.g. a devicetypeid
                    // of 7 matches a type value of 7.
                    if (deviceTypeId.equals(selectedType.getValue())) {
                        visibleItems.add(object);
                    }
                }
            }

        } catch (NullPointerException e) {
            // A missing map or lookup entry lands here; visibleItems keeps whatever was added
            // before the failure, and each stack frame is logged as its own line.
            DiplomatLog.logDebug("CDF/SD", "NullPointerException while trying to sort devices for ChooseDeviceFragment.");

            StackTraceElement[] elements = e.getStackTrace();

            for (StackTraceElement element : elements) {
                DiplomatLog.logDebug("CDF/SD", element.toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Catalog manufacturers are requested for all types on every resume; ManufacturersCallback
        // receives the reply.
        DeviceCatalog.getManufacturers(DeviceCatalog.ALL_TYPES, new ManufacturersCallback(this));
    }

    /**
     * Shows a dialog with the device's thumbnail, name, a "type | manufacturer" line and
     * description; with a null device the texts stay as inflated. Confirm goes to
     * DeviceClickListener with the device and dialog, the cancel image to DismissDialogListener.
     */
    public void showConfirmDialog(final JSONObject jsonObject) {
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.choosedevice_confirmdialog, null);
        TextView textView1 = (TextView) layout.findViewById(R.id.textview1);
        TextView textView2 = (TextView) layout.findViewById(R.id.textview2);
        TextView textView3 = (TextView) layout.findViewById(R.id.textview3);
        ImageView imageView = (ImageView) layout.findViewById(R.id.device_image_view);

        if (jsonObject != null) {
            String deviceImageUrl = jsonObject.optString("image_url");
            ImageLoader.getInstance().displayImage(DeviceCatalog.getImageUrl(DeviceCatalog.ImageType.THUMBNAIL) + "/" + deviceImageUrl, imageView);

            textView1.setText(jsonObject.optString("name"));

            Integer type = jsonObject.optInt("devicetypeid");
            // Both lookups must find the device's type and manufacturer, or optString is called on
            // null.
            String typeName = deviceTypesById.get(type).optString("name");

            Integer manufacturer = jsonObject.optInt("manufacturerid");
            String manufacturerName = manufacturersById.get(manufacturer).optString("name");

            String descriptionString = jsonObject.optString("description");

            textView2.setText(typeName + "  |  " + manufacturerName);
            textView3.setText(descriptionString);
        }

        // Not cancelable, so back presses and outside taps don't close it; the two button
        // listeners are left to act.
        final AlertDialog alertDialog = builder.setView(layout).setCancelable(false).create();

        Button confirmButton = (Button) layout.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new DeviceClickListener(this, jsonObject, alertDialog));

        ImageView cancelButton = (ImageView) layout.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new DismissDialogListener(this, alertDialog));

        alertDialog.show();
    }

}
