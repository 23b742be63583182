/*
 * Runnable that calls refreshViews on the given ConfigureActivityFragment each time it runs.
 */
package com.obberex.diplomat.chooseactivity;

class RefreshRunnable implements Runnable
{
  final ConfigureActivityFragment fragment;
  
  RefreshRunnable(ConfigureActivityFragment cf)
  {
    fragment=cf;
  }
  
  @Override
  public void run(){fragment.refreshViews();}
}
