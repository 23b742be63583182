/*
 * Fills each row of the drawer's controller list with the controller's name and a connection
 * status, and makes the row open that controller's settings when tapped. For each row, the adapter
 * compares the controller with the session's current controller. It also starts a network info
 * fetch whose callback copies results into a per-row status object. Each row then gets a fresh
 * click listener for its own controller.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.BaseActivity;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.UpdateBroadcaster;
import com.obberex.diplomat.security.NetworkInfoHelper;

/**
 * Adapter for the navigation drawer's controller list.
 * 
 */
public class ControllerListAdapter extends ArrayAdapter<Controller> implements Dismissible {
	BaseActivity activity;
	DiplomatApplication app;

	public ControllerListAdapter(Context context, Controller[] controllers) {
		super(context, R.layout.navbar_controllerlist_item, controllers);
		// The context must be a BaseActivity, or this cast throws ClassCastException. The activity
		// is used later for inflation, resources and fragment transactions.
		activity = (BaseActivity) context;
		app = DiplomatApplication.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.navbar_controllerlist_item, parent, false);
		}

		TextView nameLabel = (TextView) v.findViewById(R.id.label_listitem_navbar_name);
		TextView statusLabel = (TextView) v.findViewById(R.id.label_listitem_navbar_status);

		Controller controller = getItem(position);

		// A null or empty display name falls back to the controller's name, so the label is never
		// left unset for a recycled row.
		if ((controller.getDisplayName() != null) && !controller.getDisplayName().isEmpty()) {
			nameLabel.setText(controller.getDisplayName());
		} else {
			nameLabel.setText(controller.getName());
		}

		Controller currentHa = app.getSession().getCurrentController();
		// Identifiers are compared with equals, so a different Controller object with the same
		// identifier still counts as the current one.
		boolean currentController = controller.getIdentifier().equals(currentHa.getIdentifier());

		boolean available = false;
		boolean connected = false;
		UpdateBroadcaster status = new UpdateBroadcaster();
		// The status is read right after fetchNetworkInfo returns. The labels reflect only what
		// the callback had copied into status by that point.
		NetworkInfoHelper.fetchNetworkInfo(controller, new ControllerStatusCallback(this, status));
		available = status.isEnabled();
		connected = status.isVisible();

		if (currentController) {
			statusLabel.setText("Connected");
			statusLabel.setTextColor(activity.getResources().getColor(R.color.text_color_blue));
		} else {
			// "Unavailable" needs both flags to be false. For example, available=false with
			// connected=true shows "Available", in the same gray as "Unavailable".
			if (!available && !connected) {
				statusLabel.setText("Unavailable");
				statusLabel.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
			} else {
				statusLabel.setText("Available");
				statusLabel.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
			}
		}

		View rl = v.findViewById(R.id.listitem_navbar_controller_item);
		// A new listener is attached on every bind, so a recycled row never keeps the listener of
		// the controller it showed before.
		rl.setOnClickListener(new ControllerClickListener(this, controller));

		return v;
	}

	@Override
	public void dismiss() {
		// Nothing to do.
	}
}
