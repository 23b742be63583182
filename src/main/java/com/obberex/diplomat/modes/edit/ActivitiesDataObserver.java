/*
 * Re-syncs the activities screen's enable-all checkbox with the adapter's selection state whenever
 * the observed adapter reports a data change.
 */
package com.obberex.diplomat.modes.edit;

import android.database.DataSetObserver;

class ActivitiesDataObserver extends DataSetObserver
{
   final ModeActivitiesFragment host;

   ActivitiesDataObserver(ModeActivitiesFragment host)
   {
      this.host = host;
   }

   @Override
   public void onChanged ()
   {
      host.updateEnableAll(host.enableAllBox);
      super.onChanged();
   }
}
