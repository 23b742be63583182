/*
 * Screen for choosing and editing the device and thermostat states that an activity sets. It keeps
 * two parallel lists. originalDevices holds deep copies taken at load time, and selectedDevices
 * holds further copies that the list adapter shows and the user edits, so revertSettings can
 * restore the load-time state. Button listeners in this package act on these lists: grab reloads
 * live state, revert restores, test asks devices for their state, and save or next write the
 * selections into the model. onCreate must run before onCreateView because it creates the lists
 * the adapter wraps.
 */
package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DebouncedClickListener;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.SettingCategory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.ListItemBase;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory;

import java.util.ArrayList;
import java.util.List;

public class DefineSettingsFragment extends ModelFragment
{
  /**
   * True when the screen is a wizard step; the flag is also passed on to the detail, modes and
   * notification screens.
   */
  boolean showModes=false;
  private DeviceListAdapter deviceAdapter;
  private DeviceViewFactory viewManager;
  private DeviceItemClickListener deviceClickListener=new DeviceItemClickListener();
  // Devices that are selected, includes modified state after selection
  List<ObberexJsonObject> selectedDevices; 
  // Devices that are selected, including original state before modification
  private List<ObberexJsonObject> originalDevices;
  /**
   * Scene members the screen was opened with. grabSettings looks up live objects by their ids and
   * setting types.
   */
  private List<DeviceSetting> activityDevices;
  
  public DefineSettingsFragment(){}
  
  /**
   * With _showModes the screen uses wizard styling as step 6 of 8. Otherwise only the action bar
   * level is set and showModes stays false.
   */
  public DefineSettingsFragment(ActivityModel am,List<DeviceSetting> sceneMembers,String parentTag,boolean _showModes)
  {
    super(am);
    setRootFragment(false);
    setPopBackTag(parentTag);
    activityDevices=sceneMembers;
    if (_showModes)
    {
      showModes=_showModes;
      setActionbarBackgroundLevel(2);
      setCurrentStep(6);
      setTotalSteps(8);
    }
    else setActionbarBackgroundLevel(1);
  }

  @Override
  public void onCreate(Bundle bundle){
    super.onCreate(bundle);
    // A recreated fragment takes its members from the restored model.
    if (activityDevices==null) activityDevices=model.getSceneMembers();
    viewManager=new DeviceViewFactory(getActivity());
    selectedDevices=new ArrayList<ObberexJsonObject>();
    originalDevices=new ArrayList<ObberexJsonObject>();
    List<ObberexJsonObject> lz=new ArrayList<ObberexJsonObject>();
    // Each member is turned into a command object before loading, so both lists start from the
    // stored settings rather than from live device state.
    for (DeviceSetting ad:activityDevices){lz.add(ad.toCommand());}
    loadDevices(lz);
  }

  /**
   * Returns the factory, creating one on first use if none exists yet.
   */
  final DeviceViewFactory getViewManager() {
    if (viewManager == null) {
      viewManager = new DeviceViewFactory(getActivity());
    }
    return viewManager;
  }

  @Override
  public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState){
    View rv=inf.inflate(R.layout.fragment_define_settings, container,false);
    ((TextView)rv.findViewById(R.id.button_definesettings_grab)).setOnClickListener(new GrabSettingsClickListener(this));
    ((TextView)rv.findViewById(R.id.button_definesettings_revert)).setOnClickListener(new RevertSettingsClickListener(this));
    // The adapter wraps selectedDevices itself, so changes made in place to that list appear after
    // notifyDataSetChanged.
    deviceAdapter=new DeviceListAdapter(this.getActivity(), selectedDevices, false,false, deviceClickListener,true,ConnectionScope.LOCAL);
    ListView devices=(ListView)rv.findViewById(R.id.list_definesettings_devices);
    devices.setAdapter(deviceAdapter);
    Button test=(Button)rv.findViewById(R.id.button_definesettings_test);
    test.setOnClickListener(new TestSettingsClickListener(this));
    Button set=(Button)rv.findViewById(R.id.button_definesettings_set);
    Button save=(Button) rv.findViewById(R.id.button_definesettings_save);
    // A changed model shows the save button, which writes the members back and closes the screen.
    // Otherwise the set button moves on to the next wizard step.
    if (model.isChanged()){
      set.setVisibility(View.GONE);
      save.setVisibility(View.VISIBLE);
    }else{
      set.setVisibility(View.VISIBLE);
      save.setVisibility(View.GONE);
    }
    save.setOnClickListener(new ApplySettingsClickListener(this));
    set.setOnClickListener(new SettingsNextClickListener(this));
    return rv;
  }
  
  @Override
  public void onVisible()
  {
    super.onVisible();
    // Refreshes rows in case the objects they show changed while another screen was on top, and
    // calls reset on the debounced row listener.
    deviceAdapter.notifyDataSetChanged();
    deviceClickListener.reset();
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }

  // returns reference to activity list
  public List<ObberexJsonObject> getSelectedDevices() {
    return selectedDevices;
  }
  
  public void loadDevices(List<ObberexJsonObject> lz){
    // clear existing lists, and populate originalDevices with copies
    selectedDevices.clear();
    originalDevices.clear();
    
    // Each input yields two separate copies: d goes into originalDevices and its copy into
    // selectedDevices, so edits to the shown copy leave the original as it was. Objects that are
    // neither Device nor Thermostat are dropped.
    for(ObberexJsonObject s : lz) {
      if (s instanceof Device){
        Device d=((Device) s).deepCopy(); // Local device to make add to original list
        Device c=d.deepCopy();
        selectedDevices.add(c);
        originalDevices.add(d);
      }
      else if (s instanceof Thermostat){
        Thermostat tc=(Thermostat)s;
        Thermostat t2=tc.deepCopy(); // Local thermostat
        Thermostat tc2=t2.deepCopy();
        selectedDevices.add(tc2);
        originalDevices.add(t2);
      }
    }
  }

  /**
   * Add a device to the device list. Populates the original list with a
   * deep copy, and the working list with a copy of that copy.
   * @param deviceId Integer (not int) used to lookup and copy device.
   */
  public void addDevice(Integer deviceId){
    Device from=getApp().getSession().getCurrentController().getDevice(deviceId.intValue()).deepCopy();
    Device d=from.deepCopy();
    selectedDevices.add(d);
    originalDevices.add(from);
  }

  public void grabSettings()
  {
    List<ObberexJsonObject> lz=new ArrayList<ObberexJsonObject>();
    // ZWAVE members map to the controller's thermostat with that id, created if absent.
    // DEVICESTATEDOC members map to its device, and other types are skipped. Loading these
    // replaces both lists with the current live states.
    for (DeviceSetting ds:activityDevices){
      if (ds.getSettingType()==SettingCategory.ZWAVE.ordinal())
        lz.add(getApp().getSession().getCurrentController().getOrCreateThermostat(ds.getId()));
      else if (ds.getSettingType()==SettingCategory.DEVICESTATEDOC.ordinal())
        lz.add(getApp().getSession().getCurrentController().getDevice(ds.getId()));
    }
    loadDevices(lz);
    // The view may not be built yet, so the adapter is refreshed only when it exists.
    if (deviceAdapter!=null){
      if(selectedDevices!=null){
        deviceAdapter.setItems(selectedDevices);
        deviceAdapter.notifyDataSetChanged();
      }
    }
  }
  
  public void revertSettings(){
    selectedDevices.clear();
    ObberexJsonObject newDev=null;
    // Each original is copied again, so originalDevices stays unchanged and revert can be
    // repeated.
    for (ObberexJsonObject ljo:originalDevices){
      if (ljo instanceof Device) {
        newDev=((Device) ljo).deepCopy();
      } else if (ljo instanceof Thermostat) {
        newDev=((Thermostat) ljo).deepCopy();
      }
      selectedDevices.add(newDev);
    }
    deviceAdapter.setItems(selectedDevices);
    deviceAdapter.notifyDataSetChanged();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    selectedDevices.clear();
    originalDevices.clear();
  }
  
  /**
   * Handle interactions with items in the device list.
   */
  class DeviceItemClickListener extends DebouncedClickListener
  {
    @Override
    public void handleClick(View v)
    {
      DiplomatLog.logDebug("Diplo/DLA/OCL", "Device list item clicked.");
      Object tagObject=v.getTag();
      // The row's tag holds its adapter position, which is used to fetch the ListItemBase and the
      // device object it shows.
      Integer position=((DeviceListAdapter.ItemTag)tagObject).position;
      ListItemBase listItem=(ListItemBase)deviceAdapter.getItem(position);
      ObberexJsonObject device=listItem.getData();
      final DeviceDetailFragment rcf =
                      new DeviceDetailFragment(model,getApp(),device,showModes);

      // The detail fragment's title, taken from the device name, serves as both its fragment tag
      // and its back-stack entry name.
      String tag=rcf.getTitle().toString();
      DiplomatLog.logDebug("Diplo/TDF/OC", "Fragment tag is: " + tag);
      FragmentManager fm=getActivity().getSupportFragmentManager();
      // The fragment is added over frame_content rather than replacing it, and
      // executePendingTransactions runs the commit at once.
      fm.beginTransaction().add(R.id.frame_content, rcf, tag).addToBackStack(tag).commit();
      fm.executePendingTransactions();
    }
  }
}
