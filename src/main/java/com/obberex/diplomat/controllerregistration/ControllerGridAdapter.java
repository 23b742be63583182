/*
 * Feeds the model grid of a ControllerModelFragment by reading its parallel arrays images,
 * brandNames and brandStapleNames at the same position. Each cell view is inflated once, keeps its
 * ModelItemHolder in the view tag, and is refilled whenever it is reused. Because of this, the
 * holder carries the name of the model at the cell's current position.
 */
package com.obberex.diplomat.controllerregistration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;

class ControllerGridAdapter extends BaseAdapter
{
    final ControllerModelFragment registrationFragment;

    ControllerGridAdapter(ControllerModelFragment registrationFragment)
    {
        this.registrationFragment = registrationFragment;
    }

    @Override
    public int getCount()
    {
        // The grid size follows images alone, so brandNames and brandStapleNames must be at least
        // as long, or getView throws on the last positions.
        return registrationFragment.images.length;
    }

    @Override
    public Object getItem(int position)
    {
        return registrationFragment.images[position];
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ControllerModelFragment.ModelItemHolder holder;

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) ControllerModelFragment.hostActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = R.layout.grid_controller_listitem_layout;

            convertView = inflater.inflate(layout, parent, false);
            ImageView image = (ImageView) convertView.findViewById(R.id.controller_image);
            TextView label = (TextView) convertView.findViewById(R.id.controller_text);

            // ModelItemHolder is an inner class of the fragment, so it is built through the
            // fragment instance.
            holder = registrationFragment.new ModelItemHolder(image, label);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ControllerModelFragment.ModelItemHolder) convertView.getTag();
        }

        holder.getImageView().setImageDrawable(registrationFragment.images[position]);
        holder.getLabel().setText(registrationFragment.brandNames[position]);
        // ControllerSelectListener later reads this name from the tag and passes it to
        // HubModel.valueOf, so it must match a HubModel constant exactly.
        holder.setName(registrationFragment.brandStapleNames[position]);

        convertView.setOnClickListener(ControllerModelFragment.placeholderListener);

        return convertView;
    }
}
