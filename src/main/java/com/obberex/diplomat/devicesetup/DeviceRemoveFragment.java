/*
 * Runs the removal step of the device wizard. For Z-Wave, a remove request is sent as soon as the
 * view is built. For any other protocol, a chooser first lists controller devices whose
 * adapterManagerID equals the protocol, and DeviceRemoveClickListener sends the request for the
 * tapped one. removeSent marks an outstanding request. sendCancel, called from onPause,
 * onDestroyView and onDestroy, acts only while removeSent is true, and both onStop and
 * RemoveCancelCallback clear it.
 */
package com.obberex.diplomat.devicesetup;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.async.RequestSender;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.screens.WizardFragment;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

import lib.zonoff.diplomat.accessories.AppUtils;
import lib.zonoff.diplomat.accessories.EventKey;

/**
 * Remove devices
 */
public class DeviceRemoveFragment extends WizardFragment implements MultiListener
  {
  /**
   * Status events arrive through the socket manager's event router under this key. The same
   * listener instance is registered in onCreateView and unregistered in onDestroyView.
   */
  private final static EventKey DATA_UPDATE_EVENT = new EventKey("DataUpdate", "DataUpdate", "SystemStatusType");

  private JsonArrayListener updateListener;

  TextView statusLabel;
  Button doneButton;
  /**
   * Non-null only while the chooser exists. Each lifecycle exit dismisses the dialog and then
   * nulls this field.
   */
  AlertDialog chooserDialog;
  boolean removeSent;
  private String protocol;
  /**
   * The id sent in the remove-failed-node request; it is 0 until a row has been picked.
   */
  int selectedDeviceId;
  
  /* required empty constructor for system use; the protocol comes back in onCreate. */
  public DeviceRemoveFragment()
    {
    updateListener = new DeviceRemoveStatusListener(this);
    }

  /**
   * Make this part of the back stack
   * @param protocol 
   */
  public DeviceRemoveFragment(String protocol) 
    {
    this.protocol = protocol;
    removeSent = false;
    setRootFragment(false);
    setActionbarBackgroundLevel(2);
    setCurrentStep(3);
    setTotalSteps(3);
    selectedDeviceId = 0;
    updateListener = new DeviceRemoveStatusListener(this);
    }

  /**
   * Called when the request finishes. It clears removeSent so a later sendCancel sends nothing,
   * and frees the done button that was locked when the request went out.
   */
  @Override
  public void onStop(Object... params)
    {
    DiplomatLog.logDebug("Diplo/DRSF/OPA", "notified that the dataset changed");
    removeSent = false;
    doneButton.setClickable(true);
    }

  /**
   * Clears the session entry matching the request kind: ZwaveRemove for Z-Wave,
   * ZwaveRemoveFailedNode for any other protocol.
   */
  @Override
  public void onUpdate(Object... params)
    {
    // Now, tell us things have changed
    if (protocol.equals("Z-Wave"))
      ((DiplomatApplication)getActivity().getApplication()).getSession().setEntryValue("ZwaveRemove", null);
    else
      ((DiplomatApplication)getActivity().getApplication()).getSession().setEntryValue("ZwaveRemoveFailedNode", null);
    
    }

  @Override
  public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    // Restores the protocol for a fragment rebuilt through the empty constructor. onCreateView
    // calls equals on it, so it must be set before then.
    if (savedInstanceState != null)
      protocol = savedInstanceState.getString("protocol");
    }

  @Override
  public void onSaveInstanceState(Bundle outState)
    {
    super.onSaveInstanceState(outState);
    outState.putString("protocol", protocol);
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    View rootView = inflater.inflate(R.layout.fragment_deviceremovesearch, container, false);
    statusLabel = (TextView)rootView.findViewById(R.id.label_deviceremovesearch_status);
    
    // Now, add a listener for status updates
    getApp().getSocketManager().getEventRouter().register(DATA_UPDATE_EVENT, updateListener);
    
      
    
    // Now, start the removal
    doneButton = (Button)rootView.findViewById(R.id.button_deviceremoveesearch_done);
    if (protocol.equals("Z-Wave"))
      {
      // The done button stays locked until onStop reports that the request has finished.
      doneButton.setClickable(false);
      new RequestSender(getApp(), RequestFactory.createZwaveRemoveRequest(), this).start();
      removeSent = true;
      }
    else
      {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
      builder.setCancelable(false);
      builder.setTitle("Which device are you removing?"); 
      ListView listView = new ListView(builder.getContext());
      listView.setDividerHeight(AppUtils.dpToPx(4, builder.getContext()));
      listView.setDivider(null);
      listView.setClickable(false);
      listView.setPadding(20, 0, 20, 0);
      
      // Only devices whose adapterManagerID equals the protocol are offered. Devices with no such
      // field are skipped.
      ArrayList myDevices = new ArrayList();
      for (ObberexJsonObject dev : getApp().getSession().getCurrentController().getDevices())
        {
        String adapter = (String)dev.get("adapterManagerID");
        
        if (adapter != null)
          {
          DiplomatLog.logDebug("Diplo/DRSF:adapter", adapter);
          if (adapter.equals(protocol))
            myDevices.add(dev);
          }
        }
      // With no matching device, the fragment pops itself off the back stack. chooserDialog stays
      // null, and the done button's listener below is still set.
      if (myDevices.size() == 0)
        {
        Toast.makeText(getActivity(), "You don't have any to remove", Toast.LENGTH_LONG).show();
        getActivity().getSupportFragmentManager().popBackStack();
        }
      else
        {
        // Each row tap goes to DeviceRemoveClickListener. Cancel dismisses the chooser and pops
        // the fragment.
        listView.setAdapter(new DeviceListAdapter(getActivity(), myDevices, true, true, new DeviceRemoveClickListener(this), true));
        builder.setView(listView); 
        builder.setNegativeButton("Cancel", new DismissAndPopClickListener(this)); 
        
        chooserDialog = builder.create();
        chooserDialog.show();
        }
      }
    doneButton.setOnClickListener(new BackButtonClickListener(this));
    
    return rootView;
    }

  /**
   * Sends a Z-Wave cancel only while removeSent is true, and for Z-Wave first clears the
   * ZwaveRemove session entry. RemoveCancelCallback resets removeSent once the cancel finishes.
   */
  public void sendCancel()
    {
    if (removeSent)
      {
      DiplomatLog.logDebug("Diplo/DSF", "sending cancel message");
      // Now, tell us things have changed
      if (protocol.equals("Z-Wave"))
      {
        ((DiplomatApplication) getActivity().getApplication()).getSession().setEntryValue("ZwaveRemove", null);
        }

      new RequestSender(getApp(), RequestFactory.createZwaveCancelRequest(), new RemoveCancelCallback(this)).start();
      }
    else
      {
      DiplomatLog.logDebug("Diplo/DSF", "not sending cancel message: Find message not sent yet");
      }
    }


  @Override
  public void onDestroyView()
    {
    // The dialog is dismissed first. Then any outstanding request is cancelled and the status
    // listener is unregistered, so no more status events reach this fragment.
    if (chooserDialog != null)
      {
      chooserDialog.dismiss();
      chooserDialog = null;
      }
    sendCancel();
    getApp().getSocketManager().getEventRouter().unregister(DATA_UPDATE_EVENT, updateListener);
    
    super.onDestroyView();
    }


  @Override
  public void onDestroy()
    {
    if (chooserDialog != null)
      {
      chooserDialog.dismiss();
      chooserDialog = null;
      }
    sendCancel();
    super.onDestroy();
    }


  @Override
  public void onPause()
    {
    // onPause, onDestroyView and onDestroy all repeat this dismiss-and-cancel. Because the field
    // is nulled, the later calls skip the dismiss.
    if (chooserDialog != null)
      {
      chooserDialog.dismiss();
      chooserDialog = null;
      }
    sendCancel();
    super.onPause();
    }

  @Override
  public void onStart(Object... params)
    {
    }
  }
