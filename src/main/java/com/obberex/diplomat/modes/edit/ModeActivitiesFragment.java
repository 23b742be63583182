package com.obberex.diplomat.modes.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.CheckableActivityAdapter;
import com.obberex.diplomat.callbacks2.Activatable;

/**
 * Screen listing the mode's activities with checkboxes and an enable-all toggle. Saving sends the
 * checked set.
 */
public class ModeActivitiesFragment extends BaseModeEditFragment
{
   public static final String TAG = "FRG_MAENF";

   private RelativeLayout enableAllLayout;
   CheckBox enableAllBox;
   private TextView emptyLabel;
   private ExpandableListView activitiesList;

   CheckableActivityAdapter adapter;
   boolean allChecked;
   private Button saveButton;

   private View rootView;

   private static final String MODE_ID_KEY = "modeID";

   /**
    * Factory method to create a new instance of this fragment using the
    * (required) provided arguments.
    *
    * @return A new instance of the fragment.
    */
   public static ModeActivitiesFragment newInstance (int modeId)
   {
      ModeActivitiesFragment f = new ModeActivitiesFragment();

      // Pass the mode ID as an argument
      Bundle args = new Bundle();
      // The key matches MODE_ID_KEY, which BaseModeEditFragment.onCreate reads back.
      args.putInt("modeID", modeId);
      f.setArguments(args);

      return f;
   }

   /**
    * Tracks whether all activities are checked and keeps the enable-all box in sync.
    */
   private Activatable stateListener = new ActivitiesStateListener(this);

   @Override
   public View onCreateView (LayoutInflater inflater,
             @Nullable ViewGroup container,
             @Nullable Bundle savedInstanceState)
   {
      // Create the view
      rootView = inflater.inflate(R.layout.fragment_mode_activities_enabled,
                container, false);
      enableAllLayout = (RelativeLayout) rootView.findViewById(
                R.id.enable_all_layout);
      emptyLabel = (TextView) rootView.findViewById(R.id.label_noactivities);
      // Stays visible unless populateList finds at least one group.
      emptyLabel.setVisibility(View.VISIBLE);
      activitiesList = (ExpandableListView) rootView.findViewById(
                R.id.activities_list);
      enableAllBox = (CheckBox) rootView.findViewById(
                R.id.enable_all_checkBox);
      saveButton = (Button) rootView.findViewById(R.id.save_button);

      // Must run before the listeners below are attached, because it creates the adapter they use.
      populateList();

      // Set up an Enable All toggle
      enableAllBox.setOnClickListener(new EnableAllActivitiesListener(this));

      // Observe changes to the checkbox states
      adapter.registerDataSetObserver(new ActivitiesDataObserver(this));
      // Sets the toggle once from the initial checked state. After that, the observer and the
      // selection listener keep it in sync.
      updateEnableAll(enableAllBox);

      // Set up the save button
      saveButton.setOnClickListener(new SaveActivitiesListener(this));

      return (rootView);
   }

   /**
    * Updates the enable-all toggle to reflect the selection state of all activity checkboxes.
    *
    * @param allBox The enable-all box
    */
   void updateEnableAll (CheckBox allBox)
   {
      // Every state writes the box, so after this call it always matches the adapter.
      switch (adapter.getSelectionState())
      {
         case STATE_MIXED :
            allChecked = false;
            allBox.setChecked(allChecked);
            break;
         case STATE_ALL :
            allChecked = true;
            allBox.setChecked(allChecked);
            break;
         case STATE_NONE :
            allChecked = false;
            allBox.setChecked(allChecked);
            break;
      }
   }

   /**
    * Loads the list of every activity to fill the expanding list view.
    * Also loads the list of this mode's enabled activities to set as
    * checked.
    */
   @Override
   protected void populateList ()
   {
      // Each call builds a fresh adapter from the mode's current activities.
      adapter = new CheckableActivityAdapter(getActivity(),
                mode.getActivities());
      activitiesList.setAdapter(adapter);
      adapter.setSelectionCallback(stateListener);
      if (getView() != null)
      {
         // A later reload replaces the adapter, so observe it and sync the toggle here.
         adapter.registerDataSetObserver(new ActivitiesDataObserver(this));
         updateEnableAll(enableAllBox);
      }

      // There are three cases. The mode has activities; no activity exists at all; or activities
      // exist but none belong to this mode. The last two show different empty texts.
      if (adapter.getGroupCount() > 0)
      {
         emptyLabel.setVisibility(View.GONE);
         enableAllLayout.setVisibility(View.VISIBLE);
         saveButton.setVisibility(View.VISIBLE);
      }
      else if (getApp().getSession().getCurrentController().getActivityManager().getActivityGroups().totalCount() == 0)
      {
         emptyLabel.setText(getString(R.string.text_activities_none));
         emptyLabel.setVisibility(View.VISIBLE);
         saveButton.setVisibility(View.GONE);
      }
      else
      {
         emptyLabel.setText(getString(R.string.text_activities_mode_none));
         emptyLabel.setVisibility(View.VISIBLE);
         saveButton.setVisibility(View.GONE);
      }

      // Group clicks are consumed, so headers stay expanded.
      activitiesList.setOnGroupClickListener(new GroupClickBlocker(this));

      activitiesList.setOverScrollMode(ExpandableListView.OVER_SCROLL_NEVER);

      // Expand all activity group headers by default
      for (int i = 0; i < adapter.getGroupCount(); i++)
      {
         activitiesList.expandGroup(i);
      }
   }

   @Override
   public String getScreenName ()
   {
      return getString(R.string.analytics_screen_modes_activities);
   }
}
