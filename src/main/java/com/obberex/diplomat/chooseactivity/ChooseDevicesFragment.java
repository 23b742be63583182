package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.category.SettingCategory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;

import java.util.ArrayList;

/**
 * Lets the user pick related devices. Selection lives in selectedDevices, which the adapter reads
 * for colouring and the toggle listener edits.
 */
public class ChooseDevicesFragment extends ModelFragment {


    // state variables
    private com.obberex.diplomat.adapters.DeviceListAdapter adapter;         // devices belonging to the device selected

    /**
     * Holds the constructor's third argument as passed.
     */
    Boolean          multiSelect;            // true when choosing devices for a button
    ArrayList<Device> selectedDevices;

    public ChooseDevicesFragment() {}

    /**
     * @param model - activity model that will be used to determine this step's output
     * @param tag - the tag of the previous screen, tag of results goes here
     * @param single selects the step guidance used when making a button
     */
    public ChooseDevicesFragment(ActivityModel model, String tag, boolean single){
        // The model must be non-null: its scene members are read below.
        super(model);

        // for position in items
        setCurrentStep(3);
        // Default step 3 is replaced by 5 when the third argument is true.
        setPopBackTag(tag);

        multiSelect = single;
        setRootFragment(false);

        setPopBackTag(tag);

        // setup step guidance, assuming multiples
        if( single ) {
            // With the argument true, guidance reads step 5 of 8 in group 2. Otherwise only the
            // group changes, to 1.
            setActionbarBackgroundLevel(2);
            setCurrentStep(5);
            setTotalSteps(8);
        } else {
            setActionbarBackgroundLevel(1);
        }

        // store the devices that are presently demarcated
        selectedDevices = new ArrayList<Device>();

        // get the scene members from the item
        for(DeviceSetting member : model.getSceneMembers()){

            Device device = null;

            // see if this member maps to a device location
            if( member.getSettingType().equals(SettingCategory.ZWAVE.ordinal()) ){

                device = (Device) getApp().getSession().getCurrentController().getDeviceByZwaveId(member.getId());

            } else if( member.getSettingType().equals(SettingCategory.DEVICESTATEDOC.ordinal()) ){

                device = getApp().getSession().getCurrentController().getDevice(member.getId());
            }

            // if there was a match add it to the list
            if( device != null ){
                selectedDevices.add(device);
            }
        }
    }

    /**
     * Restores the selection and the third constructor argument after the system recreates the
     * fragment; the selected devices are kept as ids and looked up again.
     * @param savedInstanceState - saved instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( savedInstanceState != null ) {
            multiSelect = savedInstanceState.getBoolean("multiSelect");
            selectedDevices = new ArrayList<Device>();
            for( Integer id : savedInstanceState.getIntegerArrayList("selectedDevices") ) {
                selectedDevices.add(getApp().getSession().getCurrentController().getDevice(id));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("multiSelect", multiSelect);
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for( Device device : selectedDevices ) {
            ids.add(device.getId());
        }
        outState.putIntegerArrayList("selectedDevices", ids);
    }

    /**
     * Create the visual representation
     * @param inflater - typical state member
     * @param container - typical state member
     * @param savedInstanceState - typical state member
     * @return - a view representing this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_choose_devices_for_activity, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The adapter is built once and reused, so view recreation keeps its item list and
        // listeners.
        if( adapter == null ) {
            adapter = new SelectableDeviceListAdapter(this,
                    getActivity(),
                    getApp().getSession().getCurrentController().getDeviceManager().getControllableDevices(model.getDevice()),
                    true,
                    true,
                    new DeviceToggleListener(this),
                    true);
        }
        // Colours come from selectedDevices in the adapter's getView, not from the ListView's
        // checked state.
        listView.setAdapter(adapter);

        ((Button)rootView.findViewById(R.id.choose)).setOnClickListener(new AddActivityClickListener(this));

        return rootView;
    }
}
