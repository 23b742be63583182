/*
 * Shows a dialog for picking a device's category and subcategory. It fills an expandable list from
 * the fragment's childrenByCategory, marks the device's current pair in the adapter and keeps
 * every group open. Choose hands this same adapter to ChooseCategoryClickListener, which reads the
 * selection and applies it to the fragment. Cancel leaves everything unchanged.
 */
package com.obberex.diplomat.devicesetup;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceSubcategory;
import com.obberex.diplomat.adapters.CategoryAdapter;

class CategoryChooserClickListener implements View.OnClickListener
  {
  final DeviceConfigFragment fragment;
  
  CategoryChooserClickListener(DeviceConfigFragment fragment)
    {
    this.fragment = fragment;
    }
  
  
  @Override
  public void onClick(View v)
    {
    // Prepare the dialog box
    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    builder.setTitle("Choose Category");
    builder.setCancelable(true);
    
    // Create & Initialize the list view
    ExpandableListView listView = new ExpandableListView(fragment.getActivity());
    
    // Hide the group indicator
    listView.setGroupIndicator(null);
    
    // Disable collapsing
    listView.setOnGroupClickListener(new GroupClickConsumer(this));
    
    // Create the data adapter
    CategoryAdapter adapter = new CategoryAdapter(fragment.getActivity(), fragment.childrenByCategory);
    // The device's stored ids are turned into values through fromId, so the list opens with its
    // current choice already marked.
    adapter.setCategory(DeviceCategory2.fromId(fragment.device.getCategoryID()), DeviceSubcategory.fromId(fragment.device.getSubCategoryID()));
    listView.setAdapter(adapter);

    // Expand all leaves
    int numGroups = adapter.getGroupCount();
    // Each group is expanded here, and GroupClickConsumer blocks collapsing, so all subcategories
    // stay visible.
    for (int i = 0; i < numGroups; i++)
      listView.expandGroup(i);

    adapter.notifyDataSetChanged();

    builder.setView(listView);
    
    // Add the buttons
    builder.setNegativeButton("Cancel", new CancelClickListener(this));
    builder.setPositiveButton("Choose", new ChooseCategoryClickListener(this, adapter));

    // Create and show our dialog box
    AlertDialog dialog = builder.create();
    dialog.show();
    }
  }
