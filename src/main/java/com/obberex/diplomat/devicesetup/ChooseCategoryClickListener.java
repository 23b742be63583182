/*
 * Applies the pick from the category dialog. On Choose it reads the adapter's selection pair, logs
 * it and passes both parts to the fragment's changeCategory.
 */
package com.obberex.diplomat.devicesetup;

import android.content.DialogInterface;
import android.util.Pair;

import com.obberex.diplomat.adapters.CategoryAdapter;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceSubcategory;
import com.obberex.diplomat.security.DiplomatLog;

class ChooseCategoryClickListener implements DialogInterface.OnClickListener
  {
  final CategoryChooserClickListener owner;
  final CategoryAdapter categoryAdapter;


  ChooseCategoryClickListener(CategoryChooserClickListener owner, CategoryAdapter categoryAdapter)
    {
    this.owner = owner;
    this.categoryAdapter = categoryAdapter;
    }


  @Override
  public void onClick(DialogInterface dialog, int which)
    {
    // getSelection returns a raw Pair, so first is cast to DeviceCategory2 and second to
    // DeviceSubcategory. Any other types in the pair throw ClassCastException.
    Pair choice = categoryAdapter.getSelection();
    DiplomatLog.logDebug("Diplo/DCF/C", ((DeviceCategory2)choice.first).toString() + ((DeviceSubcategory)choice.second).toString());

    owner.fragment.changeCategory((DeviceCategory2)choice.first, (DeviceSubcategory)choice.second);
    }
  }
