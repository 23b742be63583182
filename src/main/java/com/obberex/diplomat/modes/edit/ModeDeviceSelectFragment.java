/*
 * Shows every controllable device as a checkable list, with the mode's current scene members
 * passed in as the selection, and lets the user save or cancel. onAttach keeps the MainActivity
 * and onCreate resolves the mode from the saved state or the arguments. onCreateView then builds
 * the DeviceSelectAdapter, wires the enable-all row and checkbox, and attaches the save and cancel
 * listeners. The adapter reports its all-selected state through DevicesStateListener, and the
 * enable-all listeners push a state back through setAllSelected. The enable-all controls are only
 * set up when there is at least one device.
 */
package com.obberex.diplomat.modes.edit;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.adapters.DeviceSelectAdapter;
import com.obberex.diplomat.callbacks2.Activatable;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.screens.BaseFragment;

import java.util.List;

/**
 * Screen for selecting which devices are adjusted upon enabling a mode
 */
public class ModeDeviceSelectFragment extends BaseFragment
{
   /**
    * Used by OpenDevicesListener as both the fragment tag and the back-stack name.
    */
   public static final String TAG = "FRG_MCDF";

   private RelativeLayout enableAllLayout;
   /**
    * Package-visible so the listeners can read and set it; it stays null when the device list is
    * empty.
    */
   CheckBox enableAllBox;

   private ListView deviceList;
   private List<Device> devices;
   /**
    * Read by SaveDevicesListener to collect the chosen devices.
    */
   DeviceSelectAdapter deviceAdapter;

   /**
    * True when every device is selected; DevicesStateListener writes it and
    * EnableAllToggleListener flips it.
    */
   boolean allSelected;

   // Mode in which devices are adjusted
   Routine mode;
   private int modeId;

   /**
    * Set in onAttach and passed both to the adapter and to the save callback.
    */
   MainActivity mainActivity;

   private static final String MODE_ID_KEY = "modeID";

   private View.OnClickListener enableAllClickListener =
             new EnableAllToggleListener(this);

   private Activatable selectionListener = new DevicesStateListener(this);

   /**
    * Selects or clears every device in the adapter, so it needs onCreateView to have built the
    * adapter first.
    */
   void setAllSelected (boolean allSelected)
   {
      deviceAdapter.selectAll(allSelected);
   }

   /**
    * @param modeId The ID of the mode for which devices are being adjusted.
    * @return A new instance of this Fragment.
    */
   public static ModeDeviceSelectFragment newInstance (int modeId)
   {
      ModeDeviceSelectFragment f = new ModeDeviceSelectFragment();

      // Pass the mode ID as an argument
      Bundle args = new Bundle();
      args.putInt("modeID", modeId);
      f.setArguments(args);

      return f;
   }

   @Override
   public void onAttach (Activity activity)
   {
      // Requires the host activity to be a MainActivity; any other activity makes this cast throw.
      mainActivity = (MainActivity) activity;
      super.onAttach(activity);
   }

   @Override
   public void onCreate (Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // On first creation there is no saved state, so the arguments from newInstance are used
      // instead.
      if (savedInstanceState == null)
      {
         savedInstanceState = getArguments() != null ? getArguments() : null;
      }

      // The mode == null check means the lookup happens once per instance.
      if (savedInstanceState != null  && mode == null)
      {
         // The id always comes from the arguments bundle that newInstance set.
         modeId = getArguments().getInt("modeID");
         mode = getApp().getSession().getCurrentController().getModeManager().getMode(modeId);
      }
   }

   @Override
   public View onCreateView (LayoutInflater inflater,
             @Nullable ViewGroup container,
             @Nullable Bundle savedInstanceState)
   {
      // Create the view
      View rootView = inflater.inflate(R.layout.edit_device_list_in_mode,
                container, false);

      // Collect the list of devices
      devices = getApp().getSession().getCurrentController().getDeviceManager().getControllableDevices(null);

      deviceList = (ListView) rootView.findViewById(
                R.id.devices_adjusted_by_mode_list);

      // Configure the adapter for proper handling of selected items
      List<DeviceSetting> selected = mode.getSceneMembers();

      // The selected scene members are passed in as the list of items the adapter treats as
      // selected.
      deviceAdapter = new DeviceSelectAdapter(mainActivity, devices,
                true, true, null, true, selected);
      deviceList.setAdapter(deviceAdapter);
      // Fresh listeners are created on every view creation because onDestroyView sets both fields
      // to null.
      selectionListener = new DevicesStateListener(this);
      enableAllClickListener = new EnableAllToggleListener(this);
      // The adapter reports changes in its all-selected state through this listener into
      // allSelected.
      deviceAdapter.setSelectionListener(selectionListener);

      // Populate the list view if there are any devices
      if (devices.size() > 0)
      {
         enableAllLayout = (RelativeLayout) rootView.findViewById(
                   R.id.enable_all_layout);
         enableAllLayout.setVisibility(View.VISIBLE);
         // A click anywhere in the row toggles all devices; the checkbox itself gets a separate
         // listener below.
         enableAllLayout.setOnClickListener(enableAllClickListener);
         enableAllBox = (CheckBox) enableAllLayout.findViewById(
                   R.id.enable_all_checkBox);
         enableAllBox.setOnClickListener(new EnableAllDevicesListener(this));

         // The box starts checked only when the counts match, e.g. 5 devices and 5 scene members;
         // only sizes are compared, not which devices they are.
         if (devices.size() == selected.size())
         {
            allSelected = true;
            enableAllBox.setChecked(allSelected);
         }
      }

      // Buttons to save/cancel changes made
      rootView.findViewById(R.id.right_button_save_selected_devices_associated_with_this_mode).setOnClickListener(new SaveDevicesListener(this));
      rootView.findViewById(R.id.left_button_no_change_cancel).setOnClickListener(new CancelDevicesListener(this));

      return (rootView);
   }

   @Override
   public void onSaveInstanceState (Bundle savedInstanceState)
   {
      // Keeps the mode id so a recreated fragment can find it again.
      savedInstanceState.putInt("modeID", modeId);
      super.onSaveInstanceState(savedInstanceState);
   }

   /**
    * Clean up any possible memory leak elements.
    */
   @Override
   public void onDestroyView ()
   {
      super.onDestroyView();

      // Both listeners are dropped together with the view and rebuilt in onCreateView.
      selectionListener = null;
      enableAllClickListener = null;
   }

   @Override
   public String getScreenName ()
   {
      return getString(R.string.analytics_screen_modes_devices_select);
   }
}
