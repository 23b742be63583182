/*
 * Tab page that shows marketing stories in a list with no dividers and with snap scrolling. The
 * adapter is created when the fragment attaches, and setStories replaces its stories.
 */
package com.obberex.diplomat.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.MarketingStoryAdapter;
import com.obberex.diplomat.models.ObberexMarketingStory;

import java.util.List;

public class MarketingListFragment extends Fragment {

    public static final String DATA_KEY = "DATA";

    private MarketingStoryAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The adapter exists only after attach, so a setStories call before onAttach finds it
        // null.
        adapter = new MarketingStoryAdapter(getActivity());
    }


    public void setStories(List<ObberexMarketingStory> stories) {
        adapter.setStories(stories);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.fragment_list_devicemarketing, container, false);

        ListView listView = (ListView) ll.findViewById(R.id.list_usecases);

        // The same adapter is reused when the view is recreated, so stories set earlier show
        // again.
        listView.setAdapter(adapter);
        listView.setDivider(null);

        // The snap listener is attached per view, so its position starts at 0 each time.
        listView.setOnTouchListener(new ListSnapTouchListener(this, listView));

        return ll;
    }
}
