/*
 * Closes the room dialog without calling moveToRoom, so the current room is kept.
 */
package com.obberex.diplomat.devicesetup;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
  {
  final RoomClickListener owner;
  DismissClickListener(RoomClickListener owner)
    {
    this.owner = owner;
    }
  
  
  @Override
  public void onClick(DialogInterface dialog, int which)
    {
    dialog.dismiss();
    }
  }
