/*
 * Backs an expandable list whose groups are the map's category keys, sorted by their natural
 * order, and whose children are each category's subcategory list. The adapter holds one selected
 * category and subcategory pair. A child row's click stores its pair through setCategory, which
 * redraws the list so rows matching the pair show checked, and getSelection reads the pair back.
 */
package com.obberex.diplomat.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceSubcategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Categories as groups (in id order) with their subcategories as single-choice rows. Tapping a row
 * makes its category and subcategory the selection.
 */
public class CategoryAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * The map is held by reference, but its keys are copied once at construction, so categories
     * added later never appear as groups.
     */
    private final HashMap<DeviceCategory2, ArrayList<DeviceSubcategory>> childrenByCategory;
    private final List<DeviceCategory2> categories;
    /**
     * Both stay null until setCategory is called, so getSelection may return a pair of nulls.
     */
    private DeviceCategory2 selectedCategory;
    private DeviceSubcategory selectedSubcategory;

    public CategoryAdapter(Context context, HashMap<DeviceCategory2, ArrayList<DeviceSubcategory>> childrenByCategory) {
        this.context = context;
        this.childrenByCategory = childrenByCategory;
        this.categories = new ArrayList<>(childrenByCategory.keySet());
        // Group positions follow this sorted order, not the map's iteration order.
        Collections.sort(this.categories);
    }

    public void setCategory(DeviceCategory2 category, DeviceSubcategory subcategory) {
        selectedCategory = category;
        selectedSubcategory = subcategory;
        // Redraws so the checked mark moves to the new selection.
        notifyDataSetChanged();
    }

    /**
     * The chosen category first, the subcategory second.
     */
    public Pair<DeviceCategory2, DeviceSubcategory> getSelection() {
        return new Pair<>(selectedCategory, selectedSubcategory);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The list is looked up on each call, so edits to a category's list in the shared map show
        // on the next redraw.
        return childrenByCategory.get(categories.get(groupPosition)).size();
    }

    @Override
    public DeviceCategory2 getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public DeviceSubcategory getChild(int groupPosition, int childPosition) {
        return childrenByCategory.get(categories.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and only its text is reset.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).toString());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        DeviceCategory2 category = getGroup(groupPosition);
        DeviceSubcategory subcategory = getChild(groupPosition, childPosition);
        CheckedTextView row = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        row.setText(subcategory.toString());
        // The comparison is by reference, so the selection must hold the same instances as the
        // map's keys and lists, not equal copies.
        row.setChecked(category == selectedCategory && subcategory == selectedSubcategory);
        // A new listener is attached on each bind, so a recycled view acts on the row it now
        // shows.
        convertView.setOnClickListener(new RowClickListener(category, subcategory));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class RowClickListener implements View.OnClickListener {
        private final DeviceCategory2 category;
        private final DeviceSubcategory subcategory;

        RowClickListener(DeviceCategory2 category, DeviceSubcategory subcategory) {
            this.category = category;
            this.subcategory = subcategory;
        }

        @Override
        public void onClick(View v) {
            // Goes through the outer adapter's setCategory, which also refreshes the list.
            setCategory(category, subcategory);
        }
    }
}
