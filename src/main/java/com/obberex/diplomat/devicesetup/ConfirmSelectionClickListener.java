/*
 * Confirms a room pick. selection is an array shared with SelectionClickListener, which writes the
 * tapped index into selection[1], and choices is indexed by that value.
 */
package com.obberex.diplomat.devicesetup;

import android.content.DialogInterface;

import com.obberex.diplomat.models.NamedItem;

import java.util.List;

class ConfirmSelectionClickListener implements DialogInterface.OnClickListener
  {
  final RoomClickListener owner;
  final int[] selection;
  final List choices;
  
  ConfirmSelectionClickListener(RoomClickListener owner, int[] selection, List choices)
    {
    this.owner = owner;
    this.selection = selection;
    this.choices = choices;
    }
  
  /**
   * For a selection of {2, 4} this calls moveToRoom with choices.get(4). For {2, 2} it only closes
   * the dialog.
   */
  @Override
  public void onClick(DialogInterface dialog, int which)
    {
    // Move if the indexes are different
    if (selection[0] != selection[1])
      owner.owner.moveToRoom((NamedItem)choices.get(selection[1]));
    
    dialog.dismiss();
    }
  }
