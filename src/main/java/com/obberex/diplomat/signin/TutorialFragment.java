package com.obberex.diplomat.signin;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.BaseFragment;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment to host the tutorial that explains to the user how the app works
 * 
 *
 */
public class TutorialFragment extends BaseFragment {
    
    private Button skipButton;
    int currentPosition;
    private Button nextButton;
    private TypedArray iconsArray;
    private TypedArray titlesArray;
    private TypedArray contentsArray;
    ViewPager pager;
    private TutorialPagerAdapter pagerAdapter;
    PageIndicator pageIndicator;
    int lastPosition;

    /**
     * Resources are read at construction, before any view exists. The title and content arrays are
     * indexed by the same positions as the icons, so all three must be at least as long.
     */
    public TutorialFragment() {
        super();
        iconsArray = getApp().getResources().obtainTypedArray(R.array.tutorial_icons);
        titlesArray = getApp().getResources().obtainTypedArray(R.array.tutorial_titles);
        contentsArray = getApp().getResources().obtainTypedArray(R.array.tutorial_content);
        // An empty icon array gives -1 here, so getCount() returns 0.
        lastPosition = iconsArray.length() - 1;
        setTitle("Before you begin…");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        // Set up the page indicator
        pageIndicator = new PageIndicator();
        pageIndicator.addIndicators((LinearLayout) view.findViewById(R.id.container_tutorial_pageindicator));

        // Set the indicator icon to the proper state based on the current page
        currentPosition = 0;
        // addIndicators must run first, because updateIndicator(0) indexes the button list. It
        // throws if there are no pages.
        pageIndicator.updateIndicator(currentPosition);

        // Set the view pager adapter to supply the correct content based on the current page
        pager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new TutorialPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Listen for the page change to do appropriate UI updates
        pager.setOnPageChangeListener(new PageChangeListener(this));

        // Grab the buttons
        skipButton = (Button) view.findViewById(R.id.button_tutorial_skip);
        nextButton = (Button) view.findViewById(R.id.button_tutorial_next);

        // Set button listeners
        skipButton.setOnClickListener(new SkipClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The fragment instance is not reused after this, so the typed arrays can be released
        iconsArray.recycle();
        titlesArray.recycle();
        contentsArray.recycle();
    }


    /**
     * On the last page Skip is hidden and Next reads "Finish". Every other page restores both.
     */
    void updateNavigationButtons(int currentPosition)
    {
        if (currentPosition == lastPosition)
        {
            // On the last item, so make the skip button disappear and rename the next button
            if (skipButton.getVisibility() == View.VISIBLE)
            {
                skipButton.setVisibility(View.GONE);
            }

            nextButton.setText("Finish");
        }
        else
        {
            // Set the skip button back to visible
            if (skipButton.getVisibility() == View.GONE)
            {
                skipButton.setVisibility(View.VISIBLE);
            }

            // Reset the next button to say 'Next'
            nextButton.setText("Next");
        }
    }



    class PageIndicator
    {
        private ArrayList<ToggleButton> toggleButtons;

        public PageIndicator()
        {
            toggleButtons = new ArrayList<ToggleButton>();
        }


        public void addIndicators(LinearLayout indicatorContainer)
        {
            // Add one indicator per page to the indicator container
            int pageCount = iconsArray.length();
            // Creates one indicator per icon entry, so the dots always match the page count.
            for (int i=0; i < pageCount; ++i)
            {
                // Create the new toggle button
                ToggleButton newButton = (ToggleButton) View.inflate(getActivity(), R.layout.view_tutorialpageindicator, null);
                toggleButtons.add(newButton);
                indicatorContainer.addView(newButton);

                // The params exist only after addView, because a view inflated with a null root
                // has none until its parent assigns defaults.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) newButton.getLayoutParams();

                // Set the proper padding, based on the dp scaling of the device
                params.height = AppUtils.dpToPx(16, getActivity());
                params.width = AppUtils.dpToPx(16, getActivity());
                // A 6dp margin on each side leaves a 12dp gap between neighbouring 16dp dots.
                params.rightMargin = AppUtils.dpToPx(6, getActivity());
                params.leftMargin = AppUtils.dpToPx(6, getActivity());

                newButton.setLayoutParams(params);

                newButton.invalidate();
            }

            // Redraw the linear layout, now that the children have all been aligned correctly
            indicatorContainer.invalidate();
        }

        /**
         * Only position-1 and position+1 are unchecked. This is correct while selection moves one
         * page at a time, as swipes and Next do. For example, with lastPosition 3, position 0
         * clears only 1 and position 3 clears only 2.
         */
        public void updateIndicator(int position)
        {
            // Switch off the neighbouring buttons so only the current one is on
            if (position >= 1 && position <= lastPosition) {
                toggleButtons.get(position - 1).setChecked(false);
            }
            toggleButtons.get(position).setChecked(true);
            if (position >= 0 && position <= lastPosition - 1) {
                toggleButtons.get(position + 1).setChecked(false);
            }
        }
    }


    /**
     * The adapter keeps its own cache, so repeated getItem calls for a position return the same
     * page instance.
     */
    public class TutorialPagerAdapter extends FragmentPagerAdapter
    {
        private Map<Integer, Fragment> fragmentCache;

        public TutorialPagerAdapter(FragmentManager fm)
        {
            super(fm);
            fragmentCache = new HashMap<Integer, Fragment>();
        }

        @Override
        public Fragment getItem(int position)
        {

            // Do our fragment caching here
            if (fragmentCache.get(position) == null)
            {
                TutorialPageFragment newFragment = TutorialPageFragment.newInstance(
                        iconsArray.getResourceId(position, lastPosition),
                        titlesArray.getText(position),
                        contentsArray.getText(position),
                        position
                );

                fragmentCache.put(position, newFragment);
            }

            return fragmentCache.get(position);
        }

        @Override
        public int getCount()
        {
            // This always equals the icon array length.
            return lastPosition + 1;
        }
    }
}
