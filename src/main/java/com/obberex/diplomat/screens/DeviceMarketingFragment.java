/*
 * Marketing screen for a device category. newInstance stores the tile index and starts a
 * DeviceCatalog request whose MarketingResponseHandler fills the tab list fragments with stories.
 * The constructor creates one MarketingListFragment per tab title and shows a busy spinner, which
 * the handler hides when the request ends. onCreateView wires up the pager, tab strip, category
 * images and store button. After recreation, onCreate restores the tile index and requests the
 * content again.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.legrand.intuity.R;
import com.obberex.diplomat.api.DeviceCatalog;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.category.MainMenuItem;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceMarketingFragment extends BaseFragment {

    private final String[] tabTitles;
    /**
     * Static, so it is shared by all instances and read by MarketingResponseHandler to size its
     * per-tab lists; each constructor overwrites it.
     */
    static int tabCount=2;
    
    /**
     * Filled in the constructor with one fragment per title, in title order. The handler and the
     * pager index into it by tab position.
     */
    final List<MarketingListFragment> tabFragments;

    int tileIndex;
    private MainMenuItem tile;

    private static final String TILE_NAME_KEY = "DashboardTileName";
    public static final String TILE_INDEX_KEY = "tileIndex";

    public static DeviceMarketingFragment newInstance(int tileIndex) {
        DeviceMarketingFragment fragment = new DeviceMarketingFragment();
        fragment.tileIndex = tileIndex;

        // The request starts before the fragment is attached. The handler only writes stories into
        // tabFragments, which already exist from the constructor.
        DeviceCatalog.getMarketingContent(DeviceCategory.findCategoryIndex(tileIndex), new MarketingResponseHandler(fragment));

        return fragment;
    }

    public DeviceMarketingFragment() {
    	
    	// This brand shows a single untitled tab
    	if("legrand".equals("legrand")){
    		// A tab count of 1 with an empty title makes onCreateView hide the tab strip.
    		tabCount=1;
    		tabTitles=new String[]{""};
    	}
    	else{
    		tabCount=2;
    		tabTitles = new String[] {getApp().getResources().getString(R.string.header_marketing_usecases), getApp().getResources().getString(R.string.header_marketing_options) };
    	}
    	
        tabFragments = new ArrayList<MarketingListFragment>(tabCount);
        for (String tabTitle : tabTitles)
            tabFragments.add(new MarketingListFragment());

        // The spinner is shown as soon as the fragment is built; MarketingResponseHandler calls
        // hideProgressDialog on success or failure.
        getApp().getUiFlowController().showBusySpinner(null, null);
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        if (inState != null) {
            // The tile is stored by ordinal and a missing key falls back to MainMenuItem.Unknown;
            // for example, a saved value of 3 maps to values()[3].
            tile = MainMenuItem.values()[inState.getInt(TILE_NAME_KEY, MainMenuItem.Unknown.ordinal())];

            tileIndex = inState.getInt(TILE_INDEX_KEY);

            // A recreated instance fetches the content again with a handler bound to itself.
            DeviceCatalog.getMarketingContent(DeviceCategory.findCategoryIndex(tileIndex), new MarketingResponseHandler(this));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // tileIndex is always saved; the tile is saved only when set.
        if (tile != null) {
            outState.putInt(TILE_NAME_KEY, tile.ordinal());
        }

        outState.putInt(TILE_INDEX_KEY, tileIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_devicemarketing, container, false);

        ViewPager viewPager = (ViewPager) layout.findViewById(R.id.pager);
        // The child fragment manager is used, so the tab fragments belong to this fragment.
        viewPager.setAdapter(new MarketingPagerAdapter(getChildFragmentManager()));

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) layout.findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);

        final int textSize = 18;
        // 18 dp is converted to pixels with the app helper before being set as the tab text size.
        tabs.setTextSize(AppUtils.dpToPx(textSize, inflater.getContext()));
        
        // With one empty title there is nothing to switch between, so the strip is hidden.
        if(tabCount==1 && tabTitles[0].equals("")){
        	tabs.setVisibility(View.GONE);
        }

        ((ImageView) layout.findViewById(R.id.image_device_icon)).setImageResource(DeviceCategory.getLargeIcon(tileIndex));
        ((ImageView) layout.findViewById(R.id.image_device_bg)).setImageResource(DeviceCategory.getMarkIcon(tileIndex));

        ((Button) layout.findViewById(R.id.button_seeinstore)).setOnClickListener(new StoreLinkClickListener(this));

        return layout;
    }

    @Override
    public String getScreenName() {
        // The analytics name is the education prefix followed by the current title.
        return getString(R.string.analytics_screen_education) + getTitle().toString();
    }

    private class MarketingPagerAdapter extends FragmentPagerAdapter {
        public MarketingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }
    }

}
