/*
 * Cancel button handler of the search screen. It asks the fragment to cancel the search and passes
 * a CancelAction on to SearchCallback; if no search is running, the trigger goes unused.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

class StartSearchClickListener implements View.OnClickListener
  {
  final DeviceSearchFragment fragment;

  StartSearchClickListener(DeviceSearchFragment fragment)
    {
    this.fragment = fragment;
    }


  @Override
  public void onClick(View v)
    {
    fragment.cancelSearch(new CancelAction(this));
    }

  }
