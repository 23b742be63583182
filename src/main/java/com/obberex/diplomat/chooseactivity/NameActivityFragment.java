/*
 * First wizard step of activity creation, step 1 of 7. It shows a name field whose next button is
 * handled by NameNextClickListener. It adds the wizard close item to the options menu and hides
 * the create-activity item. Close goes back to the parent tag, or exits, through
 * popBackStackOrExit.
 */
package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.legrand.intuity.R;
import com.obberex.diplomat.builders.ActivityModel;

public class NameActivityFragment extends ModelFragment
{
  public NameActivityFragment(){}
  
  public NameActivityFragment(ActivityModel am,String parentTag)
  {
    super(am);
    setCurrentStep(1);
    setTotalSteps(7);
    setPopBackTag(parentTag);
    setActionbarBackgroundLevel(2);
  }
  
  @Override
  public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState)
  {
    View rv=inf.inflate(R.layout.fragment_name_activity,container, false);
    Button nextButton=(Button)rv.findViewById(R.id.button_nameactivity_next);
    EditText nameText=(EditText)rv.findViewById(R.id.field_nameactivity_name);
    nextButton.setOnClickListener(new NameNextClickListener(this,nameText));
    return rv;
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
      super.onCreateOptionsMenu(menu,inflater);
      // The wizard menu is inflated only when the close item is missing, so repeated calls do not
      // add duplicate items.
      if (menu.findItem(R.id.wizard_close_menuitem)==null)
        inflater.inflate(R.menu.wizard,menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem items)
  {
    final int identifier=items.getItemId();
    if (identifier==R.id.wizard_close_menuitem)
    {
      popBackStackOrExit(getActivity());
      return true;
    }
    else return super.onOptionsItemSelected(items);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);
    // Both the menu and the item are checked for null, since the create-activity item may not be
    // present in this menu.
    if (menu!=null){
      MenuItem from_menu=menu.findItem(R.id.menu_create_activity);
      if (from_menu!=null){
        from_menu.setVisible(false);
      }
    }
  }
}
