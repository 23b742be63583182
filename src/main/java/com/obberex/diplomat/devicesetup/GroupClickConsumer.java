/*
 * Consumes every group tap in the category list. Returning true stops the list's default collapse
 * or expand, so the groups stay open.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickConsumer implements ExpandableListView.OnGroupClickListener
  {
  final CategoryChooserClickListener owner;
  
  GroupClickConsumer(CategoryChooserClickListener owner)
    {
    this.owner = owner;
    }
  
  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
    return true;
    }
  }
