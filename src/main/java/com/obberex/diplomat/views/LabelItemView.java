/*
 * List row that shows fixed text, coloured blue, in a plain text view layout, with no data or keys
 * and nothing to refresh.
 */
package com.obberex.diplomat.views;

import android.widget.TextView;

import com.legrand.intuity.R;

public class LabelItemView extends ListItemBase {
    String text;

    public LabelItemView(String text) {
        // Passes null data and keys; bindContent casts itemView to TextView, so this layout must
        // produce a TextView there.
        super(null, null, R.layout.textview);
        this.text = text;
    }

    @Override
    public void bindContent() {
        ((TextView) itemView).setText(text);
        ((TextView) itemView).setTextColor(getItemView().getContext().getResources().getColor(R.color.text_color_blue));
    }

    @Override
    public void refresh() {

    }
}
