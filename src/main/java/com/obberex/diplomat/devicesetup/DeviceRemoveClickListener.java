/*
 * Handles a tap on a row of the remove chooser. It finds the controller device whose id equals
 * that of the row tag's item, stores the id on the fragment and closes the chooser. It then locks
 * the done button and sends a remove-failed-node request for the stored id, with the fragment
 * receiving the callbacks.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DebouncedClickListener;
import com.obberex.diplomat.adapters.DeviceListAdapter;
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
    // A row without this title view does nothing at all, and no request is sent.
    if (title != null)
      {
      for (ObberexJsonObject dev : fragment.getApp().getSession().getCurrentController().getDevices())
        {
        // Matches the device of the tapped row's tag by id, so same-named devices stay apart.
        if(dev.getInteger("id").equals(((DeviceListAdapter.ItemTag)v.getTag()).item.getData().getInteger("id")))
          {
          fragment.selectedDeviceId = dev.getInteger("id");
          fragment.chooserDialog.dismiss();
          break;
          }
        }
      fragment.doneButton.setClickable(false);
      // If no device matched, selectedDeviceId keeps its previous value, 0 at first.
      new RequestSender(fragment.getApp(), RequestFactory.createZwaveRemoveFailedNodeRequest(fragment.selectedDeviceId), fragment).start();
      // Marks a request as outstanding, so sendCancel will cancel it if the screen goes away.
      fragment.removeSent = true; 
      }
    }
  }
