package com.obberex.diplomat.devicesetup;

import android.view.View;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DebouncedClickListener;
import com.obberex.diplomat.async.RequestSender;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.ObberexJsonObject;

class DeviceRemoveClickListener extends DebouncedClickListener
  {
  final DeviceRemoveFragment fragment;

  DeviceRemoveClickListener(DeviceRemoveFragment fragment)
    {
    this.fragment = fragment;
    }

  @Override
  public void handleClick(View v)
    {
    TextView title = (TextView)v.findViewById(R.id.label_listitem_device_title);
    if (title != null)
      {
      for (ObberexJsonObject dev : fragment.getApp().getSession().getCurrentController().getDevices())
        {
        // Matches devices by display name, so the first device with the tapped name is the one
        // chosen.
        if(dev.getString("name").equals(title.getText().toString()))
          {
          fragment.selectedDeviceId = dev.getInteger("id");
          fragment.chooserDialog.dismiss();
          break;
          }
        }
      fragment.doneButton.setClickable(false);
      // If no name matched, selectedDeviceId keeps its previous value, 0 at first.
      new RequestSender(fragment.getApp(), RequestFactory.createZwaveRemoveFailedNodeRequest(fragment.selectedDeviceId), fragment).start();
      // Set so a later pause or destroy sends a cancel.
      fragment.removeSent = true; 
      }
    }
  }
