/*
 * Opens a detail screen for a tapped device row in ModeDevicesFragment. It reads the device's JSON
 * data from the row view's DeviceListAdapter.ItemTag and adds the detail fragment over the content
 * frame with a back-stack entry.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.DebouncedClickListener;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.chooseactivity.DeviceDetailFragment;
import com.obberex.diplomat.models.ObberexJsonObject;

class OpenDeviceDetailListener extends DebouncedClickListener
{
   final ModeDevicesFragment host;

   OpenDeviceDetailListener (ModeDevicesFragment host)
   {
      this.host = host;
   }

   @Override
   public void handleClick (View view)
   {
      // The clicked view must carry a DeviceListAdapter.ItemTag as its tag, or this cast throws.
      ObberexJsonObject obj = ((DeviceListAdapter.ItemTag) view.getTag()).item.getData();
      DeviceDetailFragment detail =
                new DeviceDetailFragment(null, host.getApp(), obj, false);

      host.fragmentManager.beginTransaction()
                .add(R.id.frame_content, detail, "DDF")
                .addToBackStack("DDF").commit();

      // Runs the transaction immediately rather than leaving it queued for later.
      host.fragmentManager.executePendingTransactions();
   }
}
