package com.obberex.diplomat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.legrand.intuity.R;
import com.obberex.diplomat.category.Direction;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Adapter for the DPad GridView. Takes a list of Direction objects,
 * and creates tiles from that set of Directions.
 * 
 */
public class DirectionAdapter extends ArrayAdapter {

	/**
	 * Receives the Direction of every tile that is tapped.
	 */
	private Observer observer;

	/**
	 * Constructor for the Adapter
	 * 
	 * @param context
	 *            The context with which the Adapter be used
	 * @param resourceID
	 *            The resource with which the Adapter to be used
	 * @param devices
	 *            The directions to be assigned to the Adapter
	 */
	public DirectionAdapter(Context context, int resourceID, ArrayList<Direction> devices, Observer observer) {
		super(context, resourceID, devices);
		this.observer = observer;
	}

	/**
	 * Method handles stacking of data objects in the ArrayAdapter.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param view
	 *            The view that is stacking
	 * @param viewGroup
	 *            The parent ViewGroup.
	 * @return View The View returned after processing
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// The icon and click listener are set only when a view is first inflated. A recycled view
		// is returned as it is.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.griditem_dpad, viewGroup, false);

			// An item that is not a Direction gets a bare tile with no listener.
			if (getItem(position) instanceof Direction) {
				Direction currentDir = (Direction) getItem(position);
				ImageButton dPadGridImageButton = (ImageButton) view.findViewById(R.id.imagebutton_dpad_item);

				// The nine cases cover a 3x3 pad. Any other Direction keeps the layout's default
				// image.
				switch (currentDir) {
				case LeftUp:
					dPadGridImageButton.setImageResource(R.drawable.buttons_dpad_northwest);
					break;
				case Up:
					dPadGridImageButton.setImageResource(R.drawable.buttons_dpad_north);
					break;
				case RightUp:
					dPadGridImageButton.setImageResource(R.drawable.buttons_dpad_northeast);
					break;
				case Left:
					dPadGridImageButton.setImageResource(R.drawable.buttons_dpad_west);
					break;
				case Home:
					dPadGridImageButton.setImageResource(R.drawable.buttons_dpad_center);
					break;
				case Right:
					dPadGridImageButton.setImageResource(R.drawable.buttons_dpad_east);
					break;
				case LeftDown:
					dPadGridImageButton.setImageResource(R.drawable.buttons_dpad_southwest);
					break;
				case Down:
					dPadGridImageButton.setImageResource(R.drawable.buttons_dpad_south);
					break;
				case RightDown:
					dPadGridImageButton.setImageResource(R.drawable.buttons_dpad_southeast);
					break;
				}

				// Each tile gets its own Observable that carries its direction and position.
				DirectionClickListener clickListener = new DirectionClickListener(currentDir, position);
				clickListener.addObserver(observer);
				dPadGridImageButton.setOnClickListener(clickListener);
			}
		}
		return view;
	}

	/**
	 * Class builds on the Observable class to construct click listeners for
	 * each ImageButton in the GridView.
	 * 
	 */
	class DirectionClickListener extends Observable implements View.OnClickListener {
		private int position;
		private Direction direction;

		public DirectionClickListener(Direction direction, int position) {
			this.position = position;
			this.direction = direction;
		}

		@Override
		public void onClick(View view) {
			// The position is only logged. Observers receive just the direction.
			DiplomatLog.logDebug("Diplo/CDVA/DCL/OC", "clicked direction/position: " + String.valueOf(position));
			// Observable skips notifyObservers unless setChanged is called first.
			this.setChanged();
			this.notifyObservers(direction);
		}
	}
}
