/*
 * Records the tapped room index in selection[1]. ConfirmSelectionClickListener reads the same
 * array to decide whether to move.
 */
package com.obberex.diplomat.devicesetup;

import android.content.DialogInterface;

class SelectionClickListener implements DialogInterface.OnClickListener
  {
  final RoomClickListener owner;
  final int[] selection;
  
  SelectionClickListener(RoomClickListener owner, int[] selection)
    {
    this.owner = owner;
    this.selection = selection;
    }
  
  
  @Override
  public void onClick(DialogInterface dialog, int which)
    {
    selection[1] = which;
    }
  }
