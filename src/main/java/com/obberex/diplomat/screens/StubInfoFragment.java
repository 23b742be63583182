/*
 * Simple info screen that shows a title and body text passed to its constructor, plus a button
 * that opens the help link through StubSiteClickListener.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.legrand.intuity.R;

public class StubInfoFragment extends BaseFragment {
    /**
     * The no-argument constructor leaves title2 and body null, so setTitle and setText then
     * receive null.
     */
    public StubInfoFragment() { }
    public StubInfoFragment(final String title2, final String body) {
        this.title2 = title2;
        this.body = body;
    }

    private String title2, body;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_stubinfo, null, false);
        setTitle(title2);
        ((TextView) v.findViewById(R.id.label_stubinfo_text)).setText(body);
        final Button siteButton = (Button) v.findViewById(R.id.button_stubinfo_site);
        siteButton.setOnClickListener(new StubSiteClickListener(this));
        return v;
    }

}
