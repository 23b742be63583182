/*
 * Static tile screen that shows a header, body text and icon passed to its constructor.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;

public class StubTileFragment extends BaseFragment {
    /**
     * With the no-argument constructor, iconResId stays 0 and both header and text stay null.
     */
    public StubTileFragment() { }
    /**
     * The values are held in plain fields rather than fragment arguments, so only this instance
     * carries them.
     */
    public StubTileFragment(final String header, final String text, final int iconResId) {
        this.iconResId = iconResId;
        this.header = header;
        this.text = text;
    }

    private int iconResId;
    private String header;
    private String text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the header, text and icon views are filled straight from the
        // fields on each view creation.
        View v = inflater.inflate(R.layout.fragment_stubtile, null, false);
        ((TextView) v.findViewById(R.id.stub_header_text)).setText(header);
        ((TextView) v.findViewById(R.id.stub_text)).setText(text);
        ((ImageView) v.findViewById(R.id.stub_itemtype_icon)).setImageResource(iconResId);
        return v;
    }

}
