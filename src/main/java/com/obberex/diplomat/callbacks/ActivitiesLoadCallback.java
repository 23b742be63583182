/*
 * Wraps the caller's listener for an activity-list load: stop and update events are passed
 * through, start is dropped, and a null listener turns every event into a no-op.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.callbacks2.MultiListener;

final class ActivitiesLoadCallback
  implements MultiListener
{
  final MultiListener callback;
  
  ActivitiesLoadCallback(MultiListener paramMultiListener)
  {
    this.callback = paramMultiListener;
  }
  
  public void onStart(Object... paramVarArgs) {}
  
  public void onStop(Object... paramVarArgs)
  {
    if (this.callback != null) {
      this.callback.onStop(paramVarArgs);
    }
  }
  
  public void onUpdate(Object... paramVarArgs)
  {
    if (this.callback != null) {
      this.callback.onUpdate(paramVarArgs);
    }
  }
}
