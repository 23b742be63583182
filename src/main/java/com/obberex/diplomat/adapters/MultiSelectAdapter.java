/*
 * Binds MultiSpinner items to checkbox rows. An enabled item shows a checkbox that a row tap
 * toggles, while a disabled item shows a question-mark icon whose tap only notifies the listener.
 * Each row keeps its position in its tag so that one shared click listener can find the item.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.views.MultiSpinner;

import java.util.List;

public class MultiSelectAdapter<T> extends BaseAdapter {
    /**
     * Shared with the listeners in this package, which read items and update their checked state
     * through this list.
     */
    List<MultiSpinner<T>.Item> items;
    /**
     * May be null, and both click listeners check for that before calling it.
     */
    MultiSpinner.ItemListener<T> listener;

    private final View.OnClickListener clickListener = new ChildClickListener(this);

    public MultiSelectAdapter(List<MultiSpinner<T>.Item> items, MultiSpinner.ItemListener<T> listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) DiplomatApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_expandablemultiselectable_child, parent, false);
            // Attached only when a row is inflated, because it reads the position from the tag on
            // each tap. Long clicks are switched off.
            view.setOnClickListener(clickListener);
            view.setOnLongClickListener(null);
        }

        CheckBox check = (CheckBox) view.findViewById(R.id.checkbox_listitem_multiselect);
        ImageView questionMark = (ImageView) view.findViewById(R.id.checkbox_listitem_questionmark);
        TextView text = (TextView) view.findViewById(R.id.text1);

        MultiSpinner<T>.Item item = items.get(position);

        check.setChecked(item.isChecked());
        // The label comes from the value's toString.
        text.setText(item.value.toString());

        boolean enabled = (Boolean) items.get(position).enabled;
        text.setEnabled(enabled);
        view.setEnabled(enabled);

        // Created anew on each bind because it holds the item rather than a position, so a
        // recycled row would otherwise report its old item.
        questionMark.setOnClickListener(new ItemCheckClickListener(this, item));

        if (enabled) {
            check.setVisibility(View.VISIBLE);
            questionMark.setVisibility(View.INVISIBLE);
        } else {
            check.setVisibility(View.INVISIBLE);
            questionMark.setVisibility(View.VISIBLE);
        }

        // Refreshed on every bind so that a recycled row points at its new position.
        view.setTag(position);

        return(view);
    }
}
