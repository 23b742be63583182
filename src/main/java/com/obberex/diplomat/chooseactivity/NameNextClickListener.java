/*
 * Checks the name typed on the first wizard step and, if it passes, stores it in the model and
 * opens the choose-start step. The checks run in order: empty name, AppUtils.isValid, then a
 * duplicate search over the controller's activities and every activity group. Any failure shows a
 * toast and leaves the screen unchanged.
 */
package com.obberex.diplomat.chooseactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.models.Scene;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.screens.WizardFragment;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.util.List;

class NameNextClickListener implements View.OnClickListener
{
  final NameActivityFragment fragment;
  final EditText nameField;
  
  NameNextClickListener(NameActivityFragment naf,EditText editText)
  {
    fragment=naf;
    nameField=editText;
  }
  
  @Override
  public void onClick(View v)
  {
    String name=nameField.getText().toString();
    if (name.length()==0)Toast.makeText(fragment.getActivity(),"Please enter a name for your activity",Toast.LENGTH_LONG).show();
    else if (AppUtils.isValid(name) == false){
      Toast.makeText(fragment.getActivity(), fragment.getString(R.string.text_nameactivity_invalidname_toast), Toast.LENGTH_LONG).show();
    } else
    {
      //check for dupe names.
      boolean dupeName=false;
      // Each activity is cast to Scene to read its name. The match is exact and case sensitive, so
      // "Wake" and "wake" do not clash.
      for(ObberexJsonObject schedule : fragment.getApp().getSession().getCurrentController().getActivityManager().getActivities()) {
        if(name.equals(((Scene) schedule).getName())) {
          dupeName = true;
          break;
        }
      }
      if(dupeName == false) {
        // Groups are searched only when the activities gave no match. Names in groups are read
        // from the "name" field. The inner break and the outer check together stop both loops at
        // the first match.
        for(ActivityFilter key : fragment.getApp().getSession().getCurrentController().getActivityManager().getActivityGroups().getGroups().keySet()) {
          for(ObberexJsonObject a : (List<ObberexJsonObject>) (List) fragment.getApp().getSession().getCurrentController().getActivityManager().getActivityGroups().getGroups().get(key)) {
            if(name.equals(a.getString("name"))) {
              dupeName = true;
              break;
            }
          }
          if(dupeName == true) {
            break;
          }
        }
      }
      if(dupeName == false) {
        fragment.model.setName(name);
        // The next step gets this fragment's tag as its parent and the choose-start title.
        WizardFragment f=new ChooseActivityStartFragment(fragment.model,fragment.getTitle().toString());
        f.setTitle(fragment.getResources().getString(R.string.fragment_title_choose_activity_start));
        f.setSubtitle(null);
        String tag=f.getTitle().toString();
        // The step is added over frame_content, with its title as both tag and back-stack name,
        // and pending transactions run at once.
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                              .add(R.id.frame_content, f, tag)
                              .addToBackStack(tag)
                              .commit();
        fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
      } else {
        Toast.makeText(fragment.getActivity(), "An activity with that name already exists.", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
