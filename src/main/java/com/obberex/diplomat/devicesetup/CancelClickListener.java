/*
 * Cancel button of the category dialog. It does nothing itself; AlertDialog closes after a button
 * press, so the category stays as it was.
 */
package com.obberex.diplomat.devicesetup;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
  {
  final CategoryChooserClickListener owner;

  CancelClickListener(CategoryChooserClickListener owner)
    {
    this.owner = owner;
    }


  @Override
  public void onClick(DialogInterface dialog, int which)
    {
    // Does nothing
    }
  }
