/*
 * Consumes every group-header click in the activities list, so the default expand/collapse
 * handling never runs and the groups stay as populateList expanded them.
 */
package com.obberex.diplomat.modes.edit;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Prevents group headers from being collapsed on click.
 */
class GroupClickBlocker implements ExpandableListView.OnGroupClickListener
{
   final ModeActivitiesFragment host;

   GroupClickBlocker (ModeActivitiesFragment host)
   {
      this.host = host;
   }

   @Override
   public boolean onGroupClick (ExpandableListView parent, View v, int groupPosition, long id)
   {
      // Returning true marks the click as handled.
      return true;
   }
}
