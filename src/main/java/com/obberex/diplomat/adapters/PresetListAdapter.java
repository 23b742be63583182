/*
 * Lists presets from a JSON array, each row showing the preset's name, its source and its preset
 * number. loadPresets builds the list on the first call; later calls only append presets not
 * already present, and any change is followed by a sort on presetNumber. Rows cache their labels
 * in a view holder, and bindView fills them in.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.views.thermostat.BoseViewFactory;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter class for displaying a list of {@link Preset}s via a {@link ListView}
 * .
 * 
 */
public class PresetListAdapter extends BaseAdapter {
	/**
	 * The {@link Preset}s applicable here.
	 */
	private ArrayList<Preset> presets;

	/**
	 * Context for inflating views.
	 */
	private Context context;

	/**
	 * Constructor.  Loads Presets from a JSON Array initially.
	 * 
	 * @param context
	 * @param presets
	 */
	public PresetListAdapter(Context context, JSONArray presets) {
		super();
		this.context = context;
		// The array must not be null, because loadPresets reads its length.
		loadPresets(presets);
	}

	/**
	 * Wraps all of the JSON objects into the internal representation for synchronization.
	 * 
	 * @param presets
	 *            The JSON array of presets to sync against.
	 */
	public void loadPresets(JSONArray presets) {
		// Load the presets
		boolean dirty = false;
		JSONObject jacket;
		// On the first load every object entry is added, even duplicates, since no contains check
		// is done. Entries that are not JSON objects are skipped.
		if (this.presets == null) {
			// Initial add.
			dirty = true;
			this.presets = new ArrayList<Preset>();
			for (int i = 0; i < presets.length(); i++) {
				jacket = presets.optJSONObject(i);
				if (jacket != null) {
					Preset preset = Preset.fromJson(jacket);
					this.presets.add(preset);
				}
			}
		} else {
			// Reconciling adds.
			for (int i = 0; i < presets.length(); i++) {
				jacket = presets.optJSONObject(i);
				if (jacket != null) {
					Preset preset = Preset.fromJson(jacket);
					// contains uses Preset.equals, so an incoming preset is new only if its name,
					// source or number differs. Presets missing from the incoming array are never
					// removed.
					if (!this.presets.contains(preset)) {
						this.presets.add(preset);
						dirty = true;
					}
				}
			}
		}
		if (dirty) {
			// Sorting happens only when something was added. For example, a list holding preset 1
			// that receives preset 1 again plus a preset with number 0 gains one entry, and the
			// new one sorts first.
			Collections.sort(this.presets, new PresetComparator(this));
		}
	}

	@Override
	public int getCount() {
		return presets.size();
	}

	@Override
	public Object getItem(int position) {
		return presets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes whenever a sort moves entries.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.listitem_bose_preset, parent, false);

			// The holder is made only when a view is inflated. Recycled views already carry one in
			// their tag, which bindView reads.
			PresetViewHolder vh = new PresetViewHolder();
			vh.nameLabel = (TextView) view.findViewById(R.id.label_listitem_bose_preset_name);
			vh.sourceLabel = (TextView) view.findViewById(R.id.label_listitem_bose_preset_source);
			vh.indexLabel = (TextView) view.findViewById(R.id.label_listitem_bose_preset_index);
			view.setTag(vh);
		}

		bindView(view, position);

		return view;
	}

	private void bindView(View view, int position) {
		PresetViewHolder vh = (PresetViewHolder) view.getTag();
		Preset item = (Preset) getItem(position);
		vh.nameLabel.setText(item.name);
		// An empty source hides the label with GONE, but its text is still set from getSourceName
		// either way.
		if ((item.source != null) && !item.source.isEmpty()) {
			vh.sourceLabel.setVisibility(View.VISIBLE);
		} else {
			vh.sourceLabel.setVisibility(View.GONE);
		}
		vh.sourceLabel.setText(BoseViewFactory.getSourceName(item.source));

		// Number 0, which is also what fromJson yields when presetNumber is missing, leaves the
		// index unshown. INVISIBLE keeps its space in the layout.
		if (item.presetNumber == 0) {
			vh.indexLabel.setVisibility(View.INVISIBLE);
		} else {
			vh.indexLabel.setVisibility(View.VISIBLE);
			vh.indexLabel.setText(Integer.toString(item.presetNumber));
		}
	}

	/**
	 * View holder
	 * 
	 */
	class PresetViewHolder {
		TextView nameLabel;
		TextView sourceLabel;
		TextView indexLabel;
	}

	/**
	 * A single preset entry.
	 * 
	 */
	public static class Preset {
		int presetNumber;
		String name;
		String source;

		/**
		 * optString gives an empty string for a missing name or source, so equals never sees null
		 * fields for presets built here.
		 */
		private static Preset fromJson(JSONObject jacket) {
			Preset retVal = new Preset();
			retVal.name = jacket.optString("name");
			retVal.source = jacket.optString("source");
			retVal.presetNumber = jacket.optInt("presetNumber");
			return retVal;
		}

		private Preset() {
			super();
		}

		/**
		 * @param presetNumber
		 * @param name
		 * @param source
		 */
		public Preset(int presetNumber, String name, String source) {
			super();
			this.presetNumber = presetNumber;
			this.name = name;
			this.source = source;
		}

		/**
		 * @return the presetNumber
		 */
		public int getPresetNumber() {
			return presetNumber;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the source
		 */
		public String getSource() {
			return source;
		}

		/**
		 * This is the rule that loadPresets' contains check relies on.
		 */
		@Override
		public boolean equals(Object o) {
			boolean retVal = false;
			if (o instanceof Preset) {
				Preset p = (Preset) o;
				retVal = p.name.equals(name) && p.presetNumber == presetNumber && p.source.equals(source);
			}
			return retVal;
		}
	}
}
