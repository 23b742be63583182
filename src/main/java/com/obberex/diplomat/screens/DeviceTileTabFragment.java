/*
 * Shows two swipeable tabs, "List" and "Zones", each a DeviceTileFragment, with a tab strip above
 * the pager. onCreateView builds a TabPagerAdapter on the activity's support fragment manager,
 * attaches it to the pager, and binds the strip to that pager. Each tab fragment gets the same
 * argument bundle from createArguments, which switches DeviceTileFragment to its tab-list layout,
 * and uses tileIndex as the parent id for its filter. Most lifecycle overrides only call through
 * to the superclass.
 */
package com.obberex.diplomat.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.legrand.intuity.R;
import com.obberex.diplomat.category.FilterScope;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.ModeColors.TabStripStyler;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.util.HashMap;

public class DeviceTileTabFragment extends BaseFragment {

    /**
     * DeviceTileFragment reads this boolean in getLayoutResource and inflates
     * fragment_devicetile_1 instead of fragment_devicetile when it is true.
     */
    public static final String PARENT_OBJ_TAB_LIST_KEY = "com.legrand.intuity.PARENT_OBJ_TAB_LIST";
    LinearLayout tabContainer;
    PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter tabAdapter;

    public DeviceTileTabFragment() {
        super();
        setRootFragment(false);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_add_room).setVisible(false);
        menu.findItem(R.id.menu_reorder_rooms).setVisible(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {      
        View view = inflater.inflate(R.layout.fragment_devicetiletab, null); 
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        tabAdapter = new TabPagerAdapter();
        pager.setAdapter(tabAdapter);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // The indicator height is 3 dp, converted to pixels for this context's density.
        tabStrip.setIndicatorHeight(AppUtils.dpToPx(3, inflater.getContext()));
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(pager);
        int color = R.color.actionbar_bottom;
        // Comparing two equal literals makes this branch run on every call, so the strip is always
        // styled and the indicator always uses text_color_blue in place of actionbar_bottom.
        if ("acme".equals("acme")) {
            color = R.color.text_color_blue;
            TabStripStyler.style(tabStrip, getActivity());
        }
        tabStrip.setIndicatorColorResource(color);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        DiplomatLog.logDebug("Diplo/TDF/OD", "onDestroy() called.");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds the tab fragments and caches them by position. FragmentStatePagerAdapter calls
     * getItem when it needs a page, and the map makes repeat calls for the same position return
     * the same instance.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * getCount and getPageTitle both read this array, so its length sets the number of tabs:
         * two, at positions 0 and 1.
         */
        private final String[] titles = {"List", "Zones"};
        private HashMap<Integer, Fragment> fragments;

        public TabPagerAdapter() {
            super(getActivity().getSupportFragmentManager());
            fragments = new HashMap<Integer, Fragment>();
        }
        
        public HashMap<Integer, Fragment> getFragmentMap() {
            return fragments;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment returnFragment = null;
            // A fresh bundle is built on every call, but it is attached only when a new fragment
            // is created for that position.
            Bundle localBundle = createArguments();
                
            // Position 0 uses CATEGORY, which lists getDevicesByCategory for tileIndex. Position 1
            // uses DEVICE with no device, so DeviceTileFragment takes the category device map with
            // REMOTE scope.
            if (position == 0 ) {
                if(fragments.get(0) == null) {
                    DeviceTileFragment df = new DeviceTileFragment(
                            null, FilterScope.CATEGORY, tileIndex);
                    df.setArguments(localBundle);
                    fragments.put(position, df);
                }
            } else if (position == 1) {
                if (fragments.get(1) == null) {
                    DeviceTileFragment df = new DeviceTileFragment(null
                            , FilterScope.DEVICE
                            , tileIndex);
                    df.setArguments(localBundle);
                    fragments.put(position, df);
                }
            } else if (position == 2) {
                if (fragments.get(2) == null) {
                    StubTileFragment thirdTab = new StubTileFragment();
                    fragments.put(position, thirdTab);
                }
            } 
            // A position with no branch yields null from the map.
            returnFragment = fragments.get(position);

            return returnFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
    
    @android.support.annotation.NonNull
    private Bundle createArguments() {
        Bundle localBundle = new Bundle();
        if ("acme".equals("acme")) {
            localBundle.putBoolean(PARENT_OBJ_TAB_LIST_KEY, true);
        }
        return localBundle;
    }
}
