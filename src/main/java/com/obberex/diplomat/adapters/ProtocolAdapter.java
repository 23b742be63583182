/*
 * Lists protocol entries as rows, each showing the entry's value text beside the same placeholder
 * icon. A row's views are looked up once, when the row is inflated, and stored in a holder kept in
 * the row's tag. Later binds reuse that holder.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.models.KeyValueItem;

import java.util.List;

public class ProtocolAdapter extends BaseAdapter {
    private static final int ITEM_LAYOUT = R.layout.listitem_protocoladapter;
    private static final int PLACEHOLDER_ICON = R.drawable.icn03genericadapter_01_ph;

    private Context context;
    private List<KeyValueItem> protocols;

    public ProtocolAdapter(Context context, List<KeyValueItem> protocols) {
        this.context = context;
        this.protocols = protocols;
    }

    @Override
    public int getCount() {
        return protocols.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry itself, and getItemId uses the position as the row id.
        return protocols.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProtocolViewHolder holder;

        // Only a newly inflated row gets a holder, and a recycled row still carries the one from
        // its first inflation.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ITEM_LAYOUT, parent, false);
            holder = new ProtocolViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.listitem_protocoladapter_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.listitem_procotoladapter_icon);

            convertView.setTag(holder);
        }

        bindView(convertView, position);

        return(convertView);
    }

    private void bindView(View view, int pos) {
        // Depends on getView having stored a holder in the tag before this runs.
        ProtocolViewHolder holder = (ProtocolViewHolder)view.getTag();
        // Shows the entry's value, not its key.
        holder.nameView.setText(((KeyValueItem) getItem(pos)).getValue());
        holder.iconView.setImageResource(PLACEHOLDER_ICON);
    }

    private class ProtocolViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
