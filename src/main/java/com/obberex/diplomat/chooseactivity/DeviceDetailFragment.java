/*
 * Shows one device or thermostat object from the activity editor as a command view so its target
 * state can be edited. The constructor takes the title and subtitle from the object's name and
 * roomID. onCreateView builds the view through DeviceViewFactory with local connection scope and
 * hides the apply button. The lifecycle methods register the view in onVisible and unregister it
 * in onPause and onDestroyView.
 */
package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.ListItemBase;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory;
import lib.zonoff.diplomat.accessories.AppUtils;

/**
 * Displays the details of a device while editing an activity.
 */
public class DeviceDetailFragment extends ModelFragment {
  private DeviceViewFactory deviceViewFactory = null;
  private ListItemBase deviceDetailView = null;
  protected DiplomatApplication app = null;
  protected ObberexJsonObject device;

  public DeviceDetailFragment() {
  }
  
  /**
   * The title is the device name. The subtitle is the room name when roomID matches a room, and is
   * cleared when roomID is absent. With showModes the wizard styling marks step 6 of 7.
   */
  public DeviceDetailFragment(ActivityModel am,DiplomatApplication _app,ObberexJsonObject _device,boolean showModes){
    super(am);
    app=_app;
    device=_device;
    setTileIndex(-1);
    setTitle((CharSequence)device.getString("name"));
    Integer roomId=device.getInteger("roomID");
    NamedItem room=null;
    if (roomId!=null)
      room = app.getSession().getCurrentController().getRoomManager().getRooms().getById(roomId);
    if (roomId!=null){if (room!=null){setSubtitle(room.getName());}}
    else setSubtitle(null);
    if (showModes)
    {
      setActionbarBackgroundLevel(2);
      setCurrentStep(6);
      setTotalSteps(7);
    }else setActionbarBackgroundLevel(1);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);
    // Hides the room menu items while this screen is shown.
    menu.findItem(R.id.menu_add_room).setVisible(false);
    menu.findItem(R.id.menu_reorder_rooms).setVisible(false);
  }

  @Override
  public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
    RelativeLayout rl = (RelativeLayout) inf.inflate(R.layout.fragment_devicedetail, container, false);
    LinearLayout steps=(LinearLayout)inf.inflate(R.layout.component_wizard_steps, container, false);
    // The wizard step strip is set to full width and 4 dp high before it is appended to the root
    // layout.
    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(4,inf.getContext()));
    steps.setLayoutParams(lp);
    rl.addView(steps);
    View apply=rl.findViewById(R.id.device_detail_btn_apply);
    apply.setVisibility(View.GONE);
    if (deviceViewFactory==null){
      deviceViewFactory=new DeviceViewFactory(getActivity());
    }
    if(device != null) {
      // The view is built only for a non-null device and kept only when the factory returns one.
      // Otherwise deviceDetailView stays null, which the lifecycle methods check for.
      ListItemBase detailView = deviceViewFactory.createCommandView(device,ConnectionScope.LOCAL);
      if(detailView != null) {
        detailView.inflate(inf, container);
        deviceDetailView=detailView;
        rl.addView(detailView.getItemView());
      }
    }
    return rl;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // Pairs with the register call in onVisible.
    if (deviceDetailView!=null)deviceDetailView.unregister();
  }
  
  @Override
  public void onVisible()
  {
    super.onVisible();
    if (deviceDetailView!=null)deviceDetailView.register();
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    if(deviceDetailView != null)deviceDetailView.unregister();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public void onDetach()
  {
    super.onDetach();
  }

}
