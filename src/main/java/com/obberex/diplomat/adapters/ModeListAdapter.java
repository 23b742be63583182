/*
 * Shows a list of mode routines, each with its name and icon, and tracks which ones are selected.
 * Taps, handled by one shared listener, add rows to or remove them from selectedModes. The model's
 * active mode ids pre-select rows as they are first bound. toJson turns the current selection into
 * a JSON array of {"id": n} objects.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.collections.NameSortedList;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeListAdapter extends BaseAdapter {
	FragmentActivity activity;
	ActivityModel model;
	NameSortedList modes;
	NameSortedList selectedModes;
	View.OnClickListener tileClickListener = new ModeClickListener2(this);
	/**
	 * Records which active ids have already been seeded. For example, with active id 3, binding
	 * that row adds it to the selection; if the user deselects it and scrolls back, add returns
	 * false and the row stays deselected.
	 */
	Set<Integer> seededModeIds = new HashSet<Integer>();
	/**
	 * Stays null when the model reports zero mode ids. isActiveId handles that case.
	 */
	int[] activeModeIds;

	public ModeListAdapter(FragmentActivity activity, ActivityModel model, NameSortedList modes) {
		super();
		this.activity = activity;
		this.model = model;
		this.modes = modes;

		selectedModes = new NameSortedList();
		if (this.model.getNumModeIds() > 0) {
			activeModeIds = this.model.getModeIds();
		}
	}

	@Override
	public int getCount() {
		return modes.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows do not use item lookup. The Routine travels in the view tag instead, which the
		// click listener reads.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.listitem_mode, parent, false);
		}

		if (modes != null) {
			Routine item = (Routine) modes.getAt(position);
			((TextView) v.findViewById(R.id.label_listitem_mode_trigger_placeholder)).setText(item.getName());
			((ImageView) v.findViewById(R.id.image_listitem_mode_icon)).setImageResource(DeviceCategory.getSecurityModeIcon(item.getId()));
			v.setOnClickListener(tileClickListener);

			// An active mode is added to selectedModes the first time it is bound, so toJson
			// includes it without a tap. Rows are marked from selectedModes.
			if (isActiveId(item.getId()) && seededModeIds.add(item.getId())) {
				selectedModes.addItem(item);
			}
			// Set on every bind, both ways, because a recycled view may still be activated from
			// the mode it showed before.
			v.setActivated(selectedModes.contains(item));

			v.setTag(item);
		}
		return v;
	}

	/**
	 * Scans the active ids one by one and returns false when there are none.
	 */
	private boolean isActiveId(int id) {
		boolean retVal = false;
		if (activeModeIds != null) {
			for (int i : activeModeIds) {
				if (i == id) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}

	/**
	 * Only rows that have been bound at least once were seeded, so an active mode that was never
	 * displayed and never tapped is left out. The output follows selectedModes' iteration order.
	 */
	public JSONArray toJson() {
		JSONArray retVal = new JSONArray();
		try {
			for (Iterator iterator = selectedModes.iterator(); iterator.hasNext();) {
				Routine m = (Routine) iterator.next();
				JSONObject jacket = new JSONObject();
				jacket.putOpt("id", m.getId());
				retVal.put(jacket);
			}
		} catch (JSONException e) {
			DiplomatLog.logDebug("Diplo/CMLA/GIOSM", e.toString());
		}
		return retVal;
	}
}
