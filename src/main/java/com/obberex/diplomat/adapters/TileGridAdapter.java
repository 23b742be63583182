/*
 * Backs the dashboard tile grid with category ids read from the dashboard_tiles array resource. It
 * builds the list of visible ids from all the ids on construction and again on each
 * notifyDataSetChanged. When bound, each tile gets its category name as label and content
 * description, plus an enabled or disabled icon that depends on the session's current controller
 * and its devices in that category. All tile views share a single click listener, and refresh
 * resets it.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Adapter for the dashboard tile grid.
 * 
 */
public class TileGridAdapter extends BaseAdapter {
	DiplomatApplication app;
	FragmentActivity activity;
	int[] visibleTileIds;
	private int[] allTileIds;
	/**
	 * One instance serves every tile view, because it is attached only when a view is inflated.
	 */
	DebouncedClickListener clickListener = new NavigationClickListener(this);
	private int visibleCount;

	/** View holder */
	class TileViewHolder {
		ImageView icon;
		TextView label;
		int position;

		private TileViewHolder() {
		}
	}

	public TileGridAdapter(FragmentActivity activity) {
		super();
		this.activity = activity;
		app = (DiplomatApplication) activity.getApplication();
		TypedArray tiles = app.getResources().obtainTypedArray(R.array.dashboard_tiles);

		if (tiles != null) 
			DiplomatLog.logDebug("Num Tiles", String.valueOf(tiles.length()));
		
		allTileIds = new int[tiles.length()];
		visibleTileIds = new int[tiles.length()];
		for (int i = 0; i < tiles.length(); i++) {
			// Entries that are missing or not integers read as 0.
			allTileIds[i] = tiles.getInteger(i, 0);
		}
		tiles.recycle(); // Prevent memory leak.

		// Must run after allTileIds is filled, because getCount returns the visibleCount it sets.
		updateVisibleTiles();
	}

	private boolean isHidden(int tile) {
		// No tile is hidden.
		return false;
	}

	/**
	 * isHidden never returns true, so the visible ids always equal all the ids in order, and
	 * visibleCount equals their number.
	 */
	private void updateVisibleTiles() {
		visibleCount = 0;
		for (int i = 0; i < allTileIds.length; i++) {
			if (!isHidden(allTileIds[i])) {
				visibleTileIds[visibleCount++] = allTileIds[i];
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Visible ids are rebuilt before the base class notifies observers, so getCount and
		// getView already see the new set.
		updateVisibleTiles();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return visibleCount;
	}

	@Override
	public Object getItem(int position) {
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
			LayoutInflater li = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.griditem_tile, parent, false);
			TileViewHolder vh = new TileViewHolder();
			vh.icon = (ImageView) v.findViewById(R.id.image_dashboard_icon);
			vh.label = (TextView) v.findViewById(R.id.label_dashboard_title);

			v.setTag(vh);
			v.setOnClickListener(clickListener);
		}

		bindTile(v, position);
		return v;
	}

	private void bindTile(View v, int position) {
		TileViewHolder vh = (TileViewHolder) v.getTag();
		// Views are recycled across positions, so the holder records the position it was bound to
		// most recently.
		vh.position = position;
		String title = DeviceCategory.getCategoryName(visibleTileIds[position]);
		v.setContentDescription(title);
		// Lower-case titles for the legrand brand.
		if ("legrand".equals("legrand")) {
			title = title.toLowerCase();
		}

		vh.label.setText(title);
		// The color is reset to enabled on every bind, because a recycled view may still have the
		// disabled color.
		vh.label.setTextColor(DiplomatApplication.getInstance().getResources().getColor(R.color.text_color_tile_enabled));

		Controller controller = null;

		if ((app != null) && (app.getSession() != null)) {
			controller = app.getSession().getCurrentController();
		}

		// Set the translucent symbol if this tile is disabled.
		int tileId = visibleTileIds[position];

		if (controller != null) {
			int count = controller.getConnectionManager().getDevicesByCategory(tileId).size();
			// A tile counts as enabled if its id is below 5, if the controller has devices in its
			// category, or if it is the mode tile. For example, tile 7 with no devices gets the
			// disabled icon and the disabled text color.
			if (tileId < 5 || count > 0 || tileId == DeviceCategory.INTUITY_MODE_ID) {
				if (tileId != DeviceCategory.INTUITY_MODE_ID) {
					vh.icon.setImageResource(DeviceCategory.getCategoryIcon(tileId, true));
				}
				// The mode tile's icon shows the controller's current mode, or mode -1 when it has
				// none.
				if (tileId == DeviceCategory.INTUITY_MODE_ID) {
					if (controller.getCurrentMode() != null) {
						vh.icon.setImageResource(DeviceCategory.getModeIcon(controller.getCurrentMode().getId().intValue(), true));
					}else
						vh.icon.setImageResource(DeviceCategory.getModeIcon(-1, true));
				}
			} else {
				// When there is no current controller, none of these branches run, and the icon is
				// not set during this bind.
				vh.icon.setImageResource(DeviceCategory.getCategoryIcon(tileId, false));
				vh.label.setTextColor(DiplomatApplication.getInstance().getResources().getColor(R.color.text_color_tile_disabled));

			}
		}
	}

	public void refresh() {
		clickListener.reset();
	}
}
