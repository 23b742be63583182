/*
 * Wizard screen, step 3 of 7, that lists the devices able to trigger an activity. onCreateView
 * inflates the list and starts a ConnectWaitTask for the trigger-device request.
 * DeviceListCallback later fills devices and adapter. DeviceItemClickListener reads devices and
 * uses getHandler to schedule its reset.
 */
package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;

import java.util.ArrayList;

// step 3
public class RefineDeviceFragment extends ModelFragment {
	ListView deviceList;
	/**
	 * Null until DeviceListCallback.onStop assigns it; that callback then replaces it with a new
	 * list on each response.
	 */
	ArrayList<Device> devices;
	DeviceListAdapter adapter;
	private Handler handler;

    public RefineDeviceFragment() {
    }

    public RefineDeviceFragment(ActivityModel model, String popbackTag) {
        super(model);
        setCurrentStep(3);
        setTotalSteps(7);
        setActionbarBackgroundLevel(2);
        setPopBackTag(popbackTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_refine_device_selection, container, false);
        deviceList = (ListView) rv.findViewById(R.id.list_refinedevice_devices);
        ConnectWaitTask task = new ConnectWaitTask(getApp(), RequestFactory
                .createEventTrigDevicesListRequest(), new DeviceListCallback(this));
        // The list has no adapter until DeviceListCallback.onStop sets one from the response.
        task.execute();
        return rv;
    }


	
	/**
	 * Creates the Handler on first call. new Handler() binds to the calling thread's Looper, which
	 * is the main thread when the call comes from a click handler.
	 */
	final Handler getHandler() {
		if(handler == null) {
			handler = new Handler();
		}
		return handler;
	}
}
