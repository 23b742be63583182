/*
 * Spinner adapter over the devices that DeviceViewFactory can show in detail, sorted by room name.
 * An extra "nowhere" entry sits at position 0. Every later position maps to items at position
 * minus one, and getPositionOf maps the other way. Each row's tag holds its device, or null for
 * the first entry.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.collections.DeviceList;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.NamedItem;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory;

import java.util.Collections;
import java.util.LinkedList;

public class DeviceSpinnerAdapter extends BaseAdapter {

	DiplomatApplication application;
	private LinkedList<Device> items;

	public DeviceSpinnerAdapter(FragmentActivity context, DeviceList devices) {
		// The application supplies the resources, the inflater and the session used for room
		// names.
		application = (DiplomatApplication) context.getApplication();
		items = new LinkedList<Device>();
		DeviceViewFactory factory = new DeviceViewFactory(context);
		for (Device d : (Iterable<Device>) devices) {
			if (factory.canShowDetail(d)) {
				items.add(d);
			}
		}
		// DeviceNameComparator reads this adapter's application field, so the field must be set
		// before sorting, as it is above.
		Collections.sort(items, new DeviceNameComparator(this));
	}

	@Override
	public int getCount() {
		// One more than the device count, for the leading "nowhere" entry; for example, 3 devices
		// give 4 positions.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The device for a position is kept in the row view's tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}

		Device d = null;
		if (position != 0) {
			// For example, position 2 reads items.get(1), the second device after sorting.
			d = items.get(position - 1);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		if (d == null) {
			text.setText(application.getResources().getText(R.string.list_option_nowhere));			
		} else {
			text.setText(d.getName());
		}
		text.setTextColor(application.getResources().getColor(R.color.text_color_spinner_item));
		if ("legrand".equals("legrand")) {
			text.setGravity(Gravity.CENTER);
		}
		convertView.setTag(d);
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Drop-down rows show the device name with its room name as a subtitle.
			convertView = inflater.inflate(R.layout.simple_list_item_2, parent, false);
		}
		Device d = null;
		if (position != 0) {
			d = items.get(position - 1);
		}
		TextView primary = (TextView) convertView.findViewById(R.id.title);
		TextView secondary = (TextView) convertView.findViewById(R.id.subtitle);
		if (d == null) {
			primary.setText(application.getResources().getText(R.string.list_option_nowhere));
			secondary.setText("");
		} else {
			primary.setText(d.getName());
			// A device whose room is not found gets an empty room line.
			NamedItem room = application.getSession().getCurrentController().getRoomManager().getRooms().getById(d.getRoomID());
			secondary.setText(room == null ? "" : room.getName());
		}
		convertView.setTag(d);
		return convertView;
	}

	/**
	 * Maps a device back to a spinner position: index 0 in items becomes 1, and a device not in
	 * the list gives 0, the "nowhere" entry.
	 */
	public int getPositionOf(Device i) {
		int p = items.indexOf(i);
		return (p == -1) ? 0 : p + 1;
	}

}
