/*
 * Shows activities in an expandable list grouped by ActivityFilter category: time, device and
 * hidden-button activities. getChildView tags each row with a (group, child) Pair. The three
 * shared listeners read that tag back to find the row's item through getChild, and may call
 * confirmRemove or runActivity. Time and device rows run through AutoActivityClickListener, scene
 * rows through SceneClickListener, and long presses through AutoActivityLongClickListener.
 * openActivityEditor pushes an editor fragment for a parsed ActivityModel.
 */
package com.obberex.diplomat.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks.ActivityRequests;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.chooseactivity.ConfigureActivityFragment;
import com.obberex.diplomat.collections.ItemGroups;
import com.obberex.diplomat.models.ListEntry;
import com.obberex.diplomat.models.Schedule;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.models.Scene;
import com.obberex.diplomat.models.ObberexJsonObject;

import java.util.List;

public class ActivityListAdapter3 extends GroupedListAdapter<ActivityFilter, List<ListEntry>> {

	/**
	 * One listener instance serves every row. It tells rows apart by the Pair tag set in
	 * getChildView, so recycled views need no new listeners.
	 */
	private View.OnClickListener rowClickListener = new AutoActivityClickListener(this);
	private View.OnClickListener sceneClickListener = new SceneClickListener(this);
	private View.OnLongClickListener longClickListener = new AutoActivityLongClickListener(this);

	public ActivityListAdapter3(FragmentActivity context, ItemGroups activities) {
		// The groups of the ItemGroups go to the grouped base adapter, which supplies the
		// groupKeys and getChild used throughout this class.
		super(context, activities.getGroups());
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.room_list_header, parent, false);
		}
		TextView roomLabel = (TextView) convertView.findViewById(R.id.label_room_name);
		ActivityFilter category = groupKeys.get(groupPosition);
		switch (category) {
			case Time_Activities:
				roomLabel.setText(activity.getString(R.string.header_time_activities));
				break;
			case Device_Activities:
				roomLabel.setText(activity.getString(R.string.header_device_activities));
				break;
			case Hidden_Button_Activities:
				roomLabel.setText(activity.getString(R.string.header_ui_button_activity));
				break;
		}		
		roomLabel.setClickable(true);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activities_listitem, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.label_listitem_activity_title);
		ImageView activityIcon = (ImageView) convertView.findViewById(R.id.activity_list_row_item_activity_icon);
		ActivityFilter category = groupKeys.get(groupPosition);
		// The category decides which model class the child is cast to: Schedule for time rows,
		// Schedule2 for device rows and Scene for hidden-button rows. confirmRemove, runActivity
		// and AutoActivityClickListener assume the same mapping.
		switch (category) {
			case Time_Activities:
				convertView.setOnClickListener(rowClickListener);
				activityIcon.setImageResource(R.drawable.icn03activitytimer_01_ph);
				title.setText(((Schedule) getChild(groupPosition, childPosition)).getName());
				break;
			case Device_Activities:
				convertView.setOnClickListener(rowClickListener);
				activityIcon.setImageResource(R.drawable.icn03activityauto_01_ph);
				title.setText(((Schedule2) getChild(groupPosition, childPosition)).getName());
				break;
			case Hidden_Button_Activities:
				convertView.setOnClickListener(sceneClickListener);
				activityIcon.setImageResource(R.drawable.icn03activitypersonal_01_ph);
				title.setText(((Scene) getChild(groupPosition, childPosition)).getName());
				break;
		}		
		convertView.setOnLongClickListener(longClickListener);
		// The tag is rewritten on every bind, so a recycled view always points at the position it
		// now shows.
		convertView.setTag(new Pair<Integer,Integer>(groupPosition, childPosition));
		return convertView;
	}

	/**
	 * Builds a removal confirmation for the tagged row. Name, system type and id start as "??", ""
	 * and 0, and keep those values when no branch matches or the item is null. The system type is
	 * "Event" for device activities, the item's "systemType" string for time activities, and
	 * "Scene" for hidden-button scenes.
	 */
	void confirmRemove(Pair<Integer, Integer> tag) {
		ActivityFilter category = groupKeys.get(tag.first);
		ObberexJsonObject item = (ObberexJsonObject) getChild(tag.first, tag.second);

		String thingName = "??";
		// These one-element arrays are the objects handed to RemoveConfirmListener, which
		// therefore receives the values filled in below.
		String sysType[] = {""};
		int id[] = {0};

		if (category == ActivityFilter.Device_Activities) {
			Schedule2 schedule = (Schedule2) item;
			if (schedule != null) {
				thingName = schedule.getName();
				sysType[0] = "Event";
				id[0] = schedule.getId();
			}
		} else if (category == ActivityFilter.Time_Activities) {
			Schedule schedule = (Schedule) item;
			if (schedule != null) {
				thingName = schedule.getName();
				sysType[0] = item.getString("systemType");
				id[0] = schedule.getId();
			}
		} else if (category == ActivityFilter.Hidden_Button_Activities) {
			Scene scene = (Scene) item;
			if (scene != null) {
				thingName = scene.getName();
				sysType[0] = "Scene";
				id[0] = scene.getId();
			}
		}
		String message = String.format("Would you like to remove %s?", thingName);
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("Remove Activity");
		dialog.setMessage(message);
		// Only the Ok button gets the system type and id; the Cancel listener gets just the
		// adapter.
		dialog.setPositiveButton("Ok", new RemoveConfirmListener(this, sysType, id));
		dialog.setNegativeButton("Cancel", new RemoveCancelListener(this));
		AlertDialog d = dialog.create();
		d.show();
	}

	/**
	 * Shows the busy spinner, then requests the tagged item's details using the same system-type
	 * mapping as confirmRemove. The reply goes to AutoActivityDetailsCallback. A null child sends
	 * no request.
	 */
	final void runActivity(Pair<Integer,Integer> tag) {
		DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
		ObberexJsonObject item = (ObberexJsonObject) getChild(tag.first, tag.second);
		if (item != null) {
			String sysType = "";
			ActivityFilter category = groupKeys.get(tag.first);
			switch (category) {
				case Time_Activities:
					sysType = item.getString("systemType");
					break;
				case Device_Activities:
					sysType = "Event";
					break;
				case Hidden_Button_Activities:
					sysType = "Scene";
					break;
			}
			ActivityRequests.getActivityDetails(item.getId(), sysType, new AutoActivityDetailsCallback(this));
		}
	}

	/**
	 * Adds the editor over frame_content and puts it on the back stack under its title, so Back
	 * returns to this list.
	 */
	void openActivityEditor(ActivityModel model) {
		ConfigureActivityFragment f = new ConfigureActivityFragment(model);
		f.setTitle(activity.getResources().getString(R.string.fragment_title_configure_activity));
		String tag = f.getTitle().toString();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().add(R.id.frame_content, f, tag).addToBackStack(tag);
        transaction.commit();
        // Runs the committed transaction now rather than on a later main-thread pass, so the
        // fragment is attached by the time this method returns.
        activity.getSupportFragmentManager().executePendingTransactions();
	}
}
