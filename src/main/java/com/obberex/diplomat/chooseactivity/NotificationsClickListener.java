/*
 * Opens an ActivityNotificationFragment for the configure fragment's activity model as a child
 * fragment under the notifications title. It passes this fragment's tag as the parent and false as
 * the third argument.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;

import com.legrand.intuity.R;

class NotificationsClickListener implements View.OnClickListener
{
  final ConfigureActivityFragment fragment;
  
  NotificationsClickListener(ConfigureActivityFragment cf)
  {
    fragment=cf;
  }
  
  @Override
  public void onClick(View v)
  {
    ActivityNotificationFragment nf=new ActivityNotificationFragment(fragment.activity,fragment.getTag(),false);
    fragment.showChildFragment(nf, fragment.getResources().getString(R.string.fragment_title_notifications),null);
  }
}
