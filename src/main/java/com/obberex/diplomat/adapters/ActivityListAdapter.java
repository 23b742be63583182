/*
 * Backs a flat list of scenes, drawing each row with its name. Every row routes taps and long
 * presses to shared listeners, which find the row through its position tag. A tap activates the
 * scene. The long-press menu leads either to editActivity, which fetches details and opens
 * ConfigureActivityFragment through openConfigure, or to confirmRemove, which asks before
 * deleting. The package-visible activities list is read by those listeners, so its order must
 * match the rows on screen.
 */
package com.obberex.diplomat.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks.ActivityRequests;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.chooseactivity.ConfigureActivityFragment;
import com.obberex.diplomat.models.Scene;
import com.obberex.diplomat.models.ObberexJsonObject;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseAdapter {

    /**
     * One listener of each kind serves every row; they tell rows apart only by the position tag
     * set in getView.
     */
    private View.OnClickListener clickListener = new ActivityClickListener(this);
    private View.OnLongClickListener longClickListener = new ActivityLongClickListener(this);
    private FragmentActivity activity;
    /**
     * Read directly by ActivityClickListener, so its order must match the rows shown. getView and
     * confirmRemove cast its entries to Scene.
     */
    ArrayList<ObberexJsonObject> activities;

    public ActivityListAdapter(FragmentActivity activity, ArrayList<ObberexJsonObject> defaultActivities) {
        super();
        this.activity = activity;
        activities = defaultActivities;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int i) {
        return activities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift whenever entries are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View nextView;

        // A recycled row is reused as it is. The title, both listeners and the tag are all
        // rewritten below, so nothing from its previous position carries over.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) DiplomatApplication.getInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            nextView = inflater.inflate(R.layout.activities_listitem, parent, false);
        } else {
            nextView = view;
        }

        Scene activity = (Scene) activities.get(position);
        TextView titleText = (TextView) nextView.findViewById(R.id.label_listitem_activity_title);
        titleText.setText(activity.getName());
        nextView.setOnClickListener(clickListener);
        nextView.setOnLongClickListener(longClickListener);

        // The row's position is read back by the click listeners
        Integer positionInt = new Integer(position);
        nextView.setTag(positionInt);

        return nextView;
    }

    /**
     * The scene id is captured when the dialog is built, so the OK listener deletes that scene
     * even if the list changes while the dialog is open.
     */
    void confirmRemove(Integer position) {
        String dialogMessage = String.format("Would you like to remove %s?", ((Scene)this.activities.get
                (position)).getName());
        Integer activityObjectId = ((Scene)this.activities.get(position)).getId();
        AlertDialog.Builder confirm = new AlertDialog.Builder(this.activity);
        confirm.setTitle("Remove Activity");
        confirm.setMessage(dialogMessage);
        confirm.setPositiveButton("Ok", new RemoveActivityOkListener(this, activityObjectId));
        confirm.setNegativeButton("Cancel", new DismissListener(this));
        confirm.create().show();
    }

    final void editActivity(Integer position) {

        // ActivityDetailsCallback calls hideProgressDialog once the reply or a cancellation
        // arrives.
        DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);

        ActivityRequests.getActivityDetails(this.activities.get((position)).getId(),
                "Scene", new ActivityDetailsCallback(this));
    }

    void openConfigure(ActivityModel nextActivity) {
        ConfigureActivityFragment configFragment = new ConfigureActivityFragment(nextActivity);
        configFragment.setTitle(this.activity.getResources().getString(R.string.fragment_title_configure_activity));
        // The fragment's title doubles as its tag and back-stack name, so pressing back pops
        // exactly this transaction.
        String backStackId = configFragment.getTitle().toString();
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.frame_content, configFragment,
                backStackId).addToBackStack(backStackId).commit();
        // Runs the commit at once, so the fragment is attached before this method returns.
        fragmentManager.executePendingTransactions();
    }
}
