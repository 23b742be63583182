package com.obberex.diplomat.devicesetup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.collections.DeviceList;
import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.screens.BaseFragment;

public class DeviceListFragment extends BaseFragment
  {

  /**
   * The fragment tag to use when inserting an instance of this
   * fragment into the fragment manager.
   */
  public static final String FRAGMENT_TAG = "FRG_DLF";


  // UI Properties
  /**
   * The list view of devices
   */
  private ListView listView;

  /**
   * The adapter showing the devices
   */
  DeviceListAdapter adapter;

  /**
   * The source of the devices
   */
  private DeviceList deviceSource;

  /**
   * One listener per fragment, so the same instance can be both added and removed.
   */
  ModelListener<Device> deviceListener = new DeviceListCallback(this);


  public static DeviceListFragment newInstance()
    {
    DeviceListFragment fragment = new DeviceListFragment();
    return fragment;
    }

  public DeviceListFragment()
    {
    }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    // Inflate the UI
    View rootView = inflater.inflate(R.layout.fragment_devicelist, container, false);

    // Load the device source
    deviceSource = getApp().getSession().getCurrentController().getDeviceManager().getDevices();
    // Added here and removed in onDestroyView, so each view added adds exactly one listener.
    deviceSource.addListener(deviceListener);

    // Now create the managed list
    adapter = new DeviceListAdapter(getActivity(), deviceSource, true, true);
    listView = (ListView)rootView.findViewById(R.id.list_devicelist_devices);
    listView.setAdapter(adapter);

    return rootView;
    }


  @Override
  public void onDestroyView()
    {
    // Must pair with addListener in onCreateView, or the source keeps a reference to this fragment
    // after its view is gone.
    deviceSource.removeListener(deviceListener);
    super.onDestroyView();
    }


  @Override
  public void onVisible()
    {
    super.onVisible();
    // Rebinds to the source on each activation so changes made while inactive show up.
    adapter.setItems(deviceSource);
    adapter.notifyDataSetChanged();
    adapter.notifyClickListener();
    }


  @Override
  public void onPause()
    {
    super.onPause();
    }

  @Override
  public void onAttach(Activity activity)
    {
    super.onAttach(activity);
    setTitle(getString(R.string.device_assistant_title));
    setSubtitle(null);
    }

  }
