/*
 * Runs the device search step of the add-device wizard. onCreateView registers for status events,
 * clears configurable devices left from earlier searches and sends a find-device request for the
 * protocol, with this fragment as the listener. Status lines then reach statusLabel through
 * DeviceSearchStatusListener. When the request finishes, onStop shows foundDevices, locks cancel
 * and unlocks configure. cancelSearch ends a running search, called from the cancel button with a
 * trigger or from onPause, onDestroyView and onDestroy with null.
 */
package com.obberex.diplomat.devicesetup;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.async.RequestSender;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.callbacks2.Trigger;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.screens.WizardFragment;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

import lib.zonoff.diplomat.accessories.EventKey;

/**
 * Find new devices
 */
public class DeviceSearchFragment extends WizardFragment implements MultiListener, Dismissible
  {
  private final static EventKey DATA_UPDATE_EVENT = new EventKey("DataUpdate", "DataUpdate", "SystemStatusType");

  Button cancelButton;
  private Button configureButton;
  private ListView deviceList;
  private DeviceListAdapter adapter;
  /**
   * One instance per fragment, so the listener unregistered in onDestroyView is the same one
   * registered in onCreateView.
   */
  private JsonArrayListener updateListener;
  private String protocol;

  TextView statusLabel;
  ArrayList<Device> foundDevices;
  /**
   * cancelSearch sends its request only while searchStarted is true and searchCancelled is false.
   */
  boolean searchStarted;
  boolean searchCancelled;

  /* required empty constructor for system use. */
  public DeviceSearchFragment()
    {
    foundDevices = new ArrayList<Device>();
    updateListener = new DeviceSearchStatusListener(this);
    }
  /**
   * Make this part of the back stack
   * @param protocol 
   */
  public DeviceSearchFragment(String protocol)
    {
    this.protocol = protocol;
    foundDevices = new ArrayList<Device>();
    searchStarted = false;
    searchCancelled = false;
    setRootFragment(false);
    setActionbarBackgroundLevel(2);
    setCurrentStep(4);
    setTotalSteps(5);
    updateListener = new DeviceSearchStatusListener(this);
    }

  @Override
  public void onStop(Object... params)
    {
    DiplomatLog.logDebug("Diplo/DSF/OPA", "notified that the dataset changed");
    // A new adapter over foundDevices replaces any earlier one instead of notifying the old one.
    adapter = new DeviceListAdapter(getActivity(), foundDevices, false, true, null, false);
    deviceList.setAdapter(adapter);
    // Resetting both flags makes the lifecycle calls that follow skip the cancel for a search that
    // has already ended.
    searchStarted = false;
    searchCancelled = false;
    DiplomatLog.logDebug("/DSF/OPA", "About to call setViewEnabled" );
    setViewEnabled(cancelButton, false);
    setViewEnabled(configureButton, true);
    // The configure button gets its listener only here, once the search has finished.
    configureButton.setOnClickListener(new ConfigureClickListener(this));
    }

  @Override
  public void onStart(Object... params)
    {
    }

  /**
   * Clears the FindDevice session entry; cancelSearch clears the same entry.
   */
  @Override
  public void onUpdate(Object... params)
    {
    // Now, tell us things have changed
    getApp().getSession().setEntryValue("FindDevice", null);
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    View rootView = inflater.inflate(R.layout.fragment_devicesearch, null, false);
    cancelButton = (Button)rootView.findViewById(R.id.button_devicesearch_cancel);
    configureButton = (Button)rootView.findViewById(R.id.button_devicesearch_configure);
    deviceList = (ListView)rootView.findViewById(R.id.list_devicesearch_devices);
    statusLabel = (TextView)rootView.findViewById(R.id.label_devicesearch_status);
    statusLabel.setMovementMethod(new ScrollingMovementMethod());

    // Now, add a listener for status updates
    getApp().getSocketManager().getEventRouter().register(DATA_UPDATE_EVENT, updateListener);



    // Now, start the search
    searchStarted = true;

    // searchStarted is already true here, before the protocol check. So with a null protocol,
    // cancelSearch still passes its first test and then stops at its own null check.
    DiplomatLog.logDebug("/DSF/OCV", "About to call setViewEnabled" );
    setViewEnabled(configureButton, false);
    // With no protocol, nothing is sent and the cancel button gets no listener. Configure stays
    // locked until onStop is called.
    if(protocol == null)
      {
      DiplomatLog.logDebug("/DSF/onCreateView/", "Sending mProtocol: " + protocol);
      }
    else
      {
      // Devices found by an earlier search are not this search's.
      getApp().getSession().getCurrentController().clearConfigurableDevices();
      new RequestSender((DiplomatApplication)getActivity().getApplication(), RequestFactory.createFindDeviceRequest(protocol), this).start();
      cancelButton.setOnClickListener(new StartSearchClickListener(this));
      }

    return rootView;
    }

  /**
   * Sends the find-device cancel with a SearchCallback that carries next, which is null when
   * called from the lifecycle methods. The FindDevice entry is cleared before the protocol check,
   * so it is cleared even when no request goes out.
   */
  public void cancelSearch(final Trigger next)
    {
    // Send a cancel update to the server.
    if (searchStarted && !searchCancelled)
      {
      DiplomatLog.logDebug("Diplo/DSF", "sending cancel message");
      // Now, tell us things have changed
      ((DiplomatApplication)getActivity().getApplication()).getSession().setEntryValue("FindDevice", null);
      if(protocol == null)
        {
        DiplomatLog.logDebug("/DSF/cancelSearch/", "Not sending cancel request coz, mProtocol: "+protocol);
        }
      else
        new RequestSender((DiplomatApplication)getActivity().getApplication(), RequestFactory.createFindDeviceCancelRequest(protocol), new SearchCallback(this, next)).start();
      }
    else
      {
      DiplomatLog.logDebug("Diplo/DSF", "not sending cancel message: Find message not sent yet");
      }
    }


  @Override
  public void onDestroyView()
    {
    DiplomatLog.logDebug("/DSF/onDestroyView/", "about to call cancel search with null as the INext object");
    cancelSearch(null);
    getApp().getSocketManager().getEventRouter().unregister(DATA_UPDATE_EVENT, updateListener);
    super.onDestroyView();
    }


  @Override
  public void onDestroy()
    {
    DiplomatLog.logDebug("/DSF/onDestroy/", "about to call cancel search with null as the INext object");
    cancelSearch(null);
    super.onDestroy();
    }


  @Override
  public void onPause()
    {
    DiplomatLog.logDebug("/DSF/onPause/", "about to call cancel search with null as the INext object");
    cancelSearch(null);

    // The controller is checked for null, and the header listener is removed only when a
    // controller exists.
    if (getApp().getSession().getCurrentController() != null)
      getApp().getSession().getCurrentController().getHeader().removeListener("configurabledevices", this);
    super.onPause();
    }


  /**
   * The header listener is added here and removed in onPause, so configurable-device updates reach
   * the fragment only between onVisible and onPause.
   */
  @Override
  public void onVisible()
    {
    super.onVisible();

    // Listen for configurable device updates
    getApp().getSession().getCurrentController().getHeader().addListener("configurabledevices", this);
    }


  /**
   * Posts SearchStarter to the view instead of running it directly. getView must not be null when
   * this is called.
   */
  @Override
  public void dismiss()
    {
    getView().post(new SearchStarter(this));
    }


  /**
   * Rebuilds foundDevices from the controller's configurable ids, skipping ids with no device. For
   * example, ids 3 and 7 with only device 3 known give one entry. The adapter is not refreshed
   * here.
   */
  public void loadConfigurableDevices()
    {
    foundDevices.clear();
    for (Integer id : getApp().getSession().getCurrentController().getConfigurableDeviceIds())
      {
      Device device = getApp().getSession().getCurrentController().getDevice(id.intValue());
      if (device != null)
        foundDevices.add(device);
      }
    }


  /**
   * Disable and alpha-out a given button or textview
   * @param view
   *          The view to manage
   * @param enabled
   *          True to turn on, false to turn off
   */
  void setViewEnabled(final View view, boolean enabled)
    {
    // Disabled views are drawn at 0.3 alpha and enabled ones at full alpha, so the state is
    // visible as well as blocking clicks.
    view.setEnabled(enabled);
    if (enabled)
      view.setAlpha(1.0f);
    else
      view.setAlpha(0.3f);

    }


  }
