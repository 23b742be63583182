/*
 * Shows a list of activities in one of two modes. Manual mode puts an ArrayList into a plain
 * ListView, and Automatic mode puts an ItemGroups store into an ExpandableListView with every
 * group expanded. The mode and data come in through a constructor. After the system recreates the
 * fragment, the mode comes back from the saved Bundle and the data is fetched again from the
 * current controller's activity manager. onCreateView builds the adapter for the mode, and
 * refreshActivities later notifies that same adapter, expands the groups again and shows or hides
 * the empty-list label from the same data.
 */
package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.adapters.ActivityListAdapter;
import com.obberex.diplomat.adapters.ActivityListAdapter3;
import com.obberex.diplomat.category.ActivityMode;
import com.obberex.diplomat.collections.ItemGroups;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;

public class ActivityListFragment extends Fragment {

    /**
     * Manual-mode data, handed to ActivityListAdapter in onCreateView and read again by
     * refreshActivities to decide whether the empty label shows.
     */
    private ArrayList<ObberexJsonObject> manualActivities;
    private ActivityListAdapter manualAdapter;
    private ActivityListAdapter3 automaticAdapter;
    /**
     * Automatic-mode data for ActivityListAdapter3; its groupCount, not the adapter's, decides the
     * empty label.
     */
    private ItemGroups activityStore;
    private ExpandableListView automaticList;

    /**
     * Picks the layout and adapter that onCreateView builds and the branch refreshActivities
     * takes; it is saved under "mode" so recreation restores it.
     */
    private ActivityMode mode;

    /**
     * Leaves mode null until onCreate restores it from the saved state. Without it, onCreateView
     * returns no view and refreshActivities does nothing.
     */
    public ActivityListFragment() {
    }

    /**
     * Manual-mode constructor; the fragment keeps the given list reference instead of reading the
     * activity manager.
     */
    public ActivityListFragment(ActivityMode mode, ArrayList<ObberexJsonObject> activities) {
        this.mode = mode;
        this.manualActivities = activities;
    }

    /**
     * Automatic-mode constructor; keeps the given grouped store.
     */
    public ActivityListFragment(ActivityMode mode, ItemGroups activities) {
        this.mode = mode;
        this.activityStore = activities;
    }

    /**
     * A recreated fragment takes its mode from the saved state and its list from the store, as
     * ActivityTilesFragment passes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored mode decides which of the two stores is fetched below, and the other
            // field stays null.
            this.mode = (ActivityMode) savedInstanceState.getSerializable("mode");
            if (this.mode == ActivityMode.Manual) {
                this.manualActivities = DiplomatApplication.getInstance().getSession().getCurrentController().getActivityManager().getActivities();
            } else if (this.mode == ActivityMode.Automatic) {
                this.activityStore = DiplomatApplication.getInstance().getSession().getCurrentController().getActivityManager().getActivityGroups();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the mode goes into the Bundle; the activity data is not saved and is fetched again
        // in onCreate.
        outState.putSerializable("mode", this.mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null when the mode matches neither branch, so the fragment then has no view.
        View rootView = null;

        if (this.mode == ActivityMode.Manual) {
            DiplomatLog.logDebug("Diplo/AALF/OCV", "creating a manual activities fragment");

            rootView = inflater.inflate(
                    R.layout.fragment_manualactivitylist, null);

            ListView listView = (ListView) rootView.findViewById(R.id.manual_activities_list);

            this.manualAdapter = new ActivityListAdapter(getActivity(), this.manualActivities);

            listView.setAdapter(this.manualAdapter);

        } else if (this.mode == ActivityMode.Automatic) {
            DiplomatLog.logDebug("Diplo/AALF/OCV", "creating an automatic activities fragment");
            rootView = inflater.inflate(
                    R.layout.fragment_automaticactivitylist, null);
            this.automaticList = (ExpandableListView) rootView.findViewById(R.id.automatic_activities_list);
            // Group clicks go to ExpandableGroupClickListener, which is given this fragment.
            this.automaticList.setOnGroupClickListener(new ExpandableGroupClickListener(this));

            this.automaticAdapter = new ActivityListAdapter3(this.getActivity(), this.activityStore);

            this.automaticList.setAdapter(this.automaticAdapter);

            // Expands each group the adapter reports, so all activities are visible without
            // tapping headers.
            for (int i = 0; i < this.automaticAdapter.getGroupCount(); i++) {
                this.automaticList.expandGroup(i);
            }
        }

        return rootView;
    }

    public void refreshActivities() {
        TextView textView = null;

        // With a null mode (default constructor and no saved state) the refresh does nothing.
        if (this.mode != null) {
            if (this.mode == ActivityMode.Manual) {

                // The adapter is null until onCreateView has run for Manual mode.
                if (this.manualAdapter != null) {
                    this.manualAdapter.notifyDataSetChanged();
                }

                // Reads the label from the fragment's view, so a Manual refresh relies on
                // onCreateView having run; for example a list of 3 hides the label and an empty
                // list shows it.
                textView = (TextView) this.getView().findViewById(R.id.label_manuactivitieslist_noactivities);
                if (this.manualActivities.size() > 0) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            } else if (this.mode == ActivityMode.Automatic) {

                // In Automatic mode the whole refresh, including the label, is skipped until the
                // adapter exists.
                if (this.automaticAdapter != null) {
                    this.automaticAdapter.notifyDataSetChanged();

                    // Expands the groups again after the data change, so groups added since the
                    // last pass also open.
                    for (int i = 0; i < this.automaticAdapter.getGroupCount(); i++) {
                        this.automaticList.expandGroup(i);
                    }

                    textView = (TextView) this.getView().findViewById(R.id.label_automaticactivitieslist_noactivities);
                    // For example a store with 2 groups hides the "no activities" label and one
                    // with 0 shows it.
                    if (this.activityStore.groupCount() > 0) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
