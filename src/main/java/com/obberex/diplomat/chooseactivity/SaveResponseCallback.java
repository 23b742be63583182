/*
 * Handles the reply to the activity edit request sent by SaveClickListener. onUpdate is treated as
 * a failure and shows an error toast. onStop checks the result. On success with a returned array,
 * it replaces the fragment's model with the first parsed entry and reloads all activities, and
 * BackAfterSaveCallback then leaves the screen.
 */
package com.obberex.diplomat.chooseactivity;

import android.widget.Toast;

import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.callbacks.ActivityRequests;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.callbacks2.MultiListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SaveResponseCallback implements MultiListener
{
  final SaveClickListener saveListener;
  
  SaveResponseCallback(SaveClickListener scl)
  {
    saveListener=scl;
  }

  @Override public void onUpdate(Object... params){saveListener.view.setEnabled(true);saveListener.fragment.getApp().getUiFlowController().hideProgressDialog();Toast.makeText(saveListener.fragment.getActivity(), "Something went wrong while editing your activity", Toast.LENGTH_LONG).show();}
  
  @Override public void onStart(Object... params){}

  @Override
  public void onStop(Object... params)
  {
    saveListener.view.setEnabled(true);
    // params[0] is a success flag and params[1] a status in which 0 means success; both must hold.
    // For example, (true, 0, array) goes on to parse and reload, while (true, 3) shows the error
    // toast.
    if ((Boolean)params[0] && (Integer)params[1]==0)
    {
      //success! We should slide out of this fragment with back.
      if (params.length>=3 && JSONArray.class.isInstance(params[2]))
      {
        JSONArray jsonArray=(JSONArray)params[2];
        try{
          JSONObject jsonObj=jsonArray.getJSONObject(0);
          saveListener.fragment.activity=ActivityBuilder.parseActivity(jsonObj);
        }catch(JSONException e){e.printStackTrace();saveListener.fragment.getApp().getUiFlowController().hideProgressDialog();}
        
        // BackAfterSaveCallback goes back and hides the dialog when this reload reports either an
        // update or a stop.
        ActivityRequests.loadActivities(new BackAfterSaveCallback(this), ActivityFilter.All_Activities);
      }
      else
      {
        //error, but technically success
        saveListener.fragment.getApp().getUiFlowController().hideProgressDialog();
      }
    }
    else
    {
      Toast.makeText(saveListener.fragment.getActivity(), "Something went wrong while editing your activity", Toast.LENGTH_LONG).show();
      saveListener.fragment.getApp().getUiFlowController().hideProgressDialog();
    }
  }
}
