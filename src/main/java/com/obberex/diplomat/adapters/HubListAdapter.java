/*
 * Lists Controller objects as rows showing the display name, an availability text and a status
 * icon. getView inflates rows and reuses them through a view holder stored in the row's tag. It
 * then fills the name, lets updateStatus derive availability from the controller's network info,
 * and finally hands the row's container to the subclass through updateHeader.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.UpdateBroadcaster;
import com.obberex.diplomat.security.NetworkInfoHelper;

public abstract class HubListAdapter extends ArrayAdapter<Controller> {

    /**
     * Holds the row's child views in the view's tag so a recycled row skips findViewById.
     */
    class HubViewHolder {
        RelativeLayout container;
        TextView nameView;
        TextView statusView;
        ImageView iconView;
    }

    protected FragmentActivity activity;

    public HubListAdapter(FragmentActivity act, Controller[] argList) {
        // The layout id given to ArrayAdapter is the same one getView inflates.
        super(act, R.layout.listitem_fallback_hublist_item, argList);

        this.activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Controller sliderItem = (Controller) getItem(position);

        // A holder is made only for newly inflated rows; a recycled convertView is expected to be
        // one of this adapter's rows, so its tag is a HubViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_fallback_hublist_item, parent, false);

            HubViewHolder holder = new HubViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.fallback_hublist_item);
            holder.iconView = (ImageView) convertView.findViewById(R.id.status_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.controller_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.controller_status);

            convertView.setTag(holder);
        }

        HubViewHolder holder;
        holder = (HubViewHolder) convertView.getTag();
        holder.nameView.setText(sliderItem.getDisplayName());

        // Status is set on every bind because a recycled row may still show another controller's
        // state.
        updateStatus(sliderItem, holder.statusView, holder.iconView);
        updateHeader(sliderItem, holder.container);

        return convertView;
    }

    protected void updateStatus(Controller sliderItem, TextView statusView, ImageView iconView) {
        UpdateBroadcaster nInfo = NetworkInfoHelper.getNetworkInfo(sliderItem);

        boolean connected = nInfo.isVisible();
        boolean reachable = nInfo.isEnabled();

        // Either flag is enough: e.g. isVisible false and isEnabled true still shows Available and
        // sets image level 1, while both false give Unavailable and level 0.
        if (connected || reachable) {
            statusView.setText("Available");
            iconView.setImageLevel(1);
        } else {
            statusView.setText("Unavailable");
            iconView.setImageLevel(0);
        }
    }

    /**
     * Subclasses adjust the row's container for the given controller; this runs after the name and
     * status are set.
     */
    protected abstract void updateHeader(Controller sliderItem, RelativeLayout headerView);
}
