/*
 * Last link of the save chain. After SaveResponseCallback asks for the activity list to reload,
 * both onUpdate and onStop go back from the configure fragment and hide the progress dialog that
 * SaveClickListener opened. onStart does nothing.
 */
package com.obberex.diplomat.chooseactivity;

import com.obberex.diplomat.callbacks2.MultiListener;

class BackAfterSaveCallback implements MultiListener
{
  final SaveResponseCallback saveCallback;

  BackAfterSaveCallback(SaveResponseCallback src)
  {
    saveCallback=src;
  }
  
  @Override
  public void onUpdate(Object... params)
  {
    saveCallback.saveListener.fragment.getActivity().onBackPressed();
    saveCallback.saveListener.fragment.getApp().getUiFlowController().hideProgressDialog();
  }
  
  @Override
  public void onStart(Object... params){}

  @Override
  public void onStop(Object... params)
  {
    saveCallback.saveListener.fragment.getActivity().onBackPressed();
    saveCallback.saveListener.fragment.getApp().getUiFlowController().hideProgressDialog();
  }
}
