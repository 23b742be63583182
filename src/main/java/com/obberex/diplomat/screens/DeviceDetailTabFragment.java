/*
 * Device detail screen with a two-tab pager: a detail fragment for the device and a tile fragment
 * scoped to that device, under a tab strip with a 3 dp indicator. The adapter builds each tab's
 * fragment once and caches it by position, and onDestroyView removes those cached fragments from
 * the activity's fragment manager. While visible, the screen listens to the controller header
 * under "devices". dismiss pops it off the back stack once the device is no longer in the
 * controller's device list.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.category.FilterScope;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.views.ListItemBase;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceDetailTabFragment extends DeviceDetailFragment implements Dismissible {
	
	public DeviceDetailTabFragment() {}
	
	/**
	 * The no-argument constructor leaves device2 and categoryId null, so tabs built after it get
	 * null device data.
	 */
	public DeviceDetailTabFragment(ObberexJsonObject device, Integer categoryId) {
		super(device);
		device2=device;
		this.categoryId=categoryId;
	}
	
	private DeviceViewFactory headerView = null;
	private ListItemBase refreshView = null;
	private Integer categoryId=null;
	private DeviceTabPagerAdapter pagerAdapter;
	/**
	 * device2 keeps the constructor's device for building the tabs and for the membership check in
	 * dismiss.
	 */
	private ObberexJsonObject device2=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View deviceView = inflater.inflate(R.layout.fragment_devicedetailtab, container, false);
		
		ViewPager viewPager = (ViewPager) deviceView.findViewById(R.id.device_detail_pager);
		
		// A new adapter is made on each view creation, so its fragment cache starts empty each
		// time.
		pagerAdapter = new DeviceTabPagerAdapter(); 
		viewPager.setAdapter(pagerAdapter);
		
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) deviceView.findViewById(R.id.tabs);
		tabs.setIndicatorHeight(AppUtils.dpToPx(3, inflater.getContext()));
		tabs.setShouldExpand(true);
		tabs.setViewPager(viewPager);
		tabs.setIndicatorColorResource(R.color.actionbar_bottom);
		
		return deviceView;
	}
	
	/**
	 * Tab fragments go into the activity's fragment manager, not a child manager, so they are not
	 * torn down with this fragment's view; onDestroyView removes them.
	 */
	private class DeviceTabPagerAdapter extends FragmentStatePagerAdapter {

		private final String[] tabTitles = {"Security","Zones"};
		/**
		 * Cache from position to fragment, filled by getItem and emptied out of the fragment
		 * manager by onDestroyView.
		 */
		private HashMap<Integer,Fragment> fragments = new HashMap<Integer,Fragment>();

		public DeviceTabPagerAdapter() {
			super(getActivity().getSupportFragmentManager());
		}
		
		public HashMap<Integer,Fragment> getFragments() {
			return fragments;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Builds the fragment for a position only when the cache has none, then returns the
			// cached entry. A position with no branch returns null.
			DeviceDetailFragment2 info=null;
			DeviceTileFragment tileFrag=null;
			StubTileFragment extraFrag=null;
			
			if (position == 0) {
				if (fragments.get(0) == null) {
					info = new DeviceDetailFragment2(device2);
					// The category comes from categoryId and is set before the fragment is handed
					// to the pager.
					int category=DeviceCategory.getCategoryType(categoryId);
					info.setTileIndex(category);
					fragments.put(position, info);
				}
			}
			else if (position == 1) {
				if (fragments.get(1) == null) {
					// device2 must be a Device or null, or the cast throws.
					tileFrag = new DeviceTileFragment(null, FilterScope.DEVICE,categoryId,(Device) device2);
					fragments.put(position, tileFrag);
				}
			}
			else if (position == 2) {
				if (fragments.get(2) == null) {
					extraFrag = new StubTileFragment();
					fragments.put(position, extraFrag);
				}
			}
			
			return fragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
	
	
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Both room menu items must exist in the menu, because findItem's result is used without a
		// null check.
		menu.findItem(R.id.menu_add_room).setVisible(false);
		menu.findItem(R.id.menu_reorder_rooms).setVisible(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	
		if (refreshView != null)
			refreshView.unregister();


		// Removal is skipped when the session has no current controller.
		if (getApp().getSession().getCurrentController() != null) {
			getApp().getSession().getCurrentController().getHeader().removeListenerFromAll(this);
		}
	}
	
	@Override
	public void onDestroyView() {
		if(pagerAdapter != null && !getActivity().getSupportFragmentManager().isDestroyed())
		{
			// Each cached fragment is removed in its own committed transaction before the view
			// goes away. Skipped while the activity is destroyed, as no transaction is taken then.
			for (Map.Entry<Integer, Fragment> entry : pagerAdapter.getFragments().entrySet()) {
				// commitAllowingStateLoss lets the removal commit even after the activity's state
				// has been saved, where a plain commit would throw.
				getActivity().getSupportFragmentManager()
				.beginTransaction()
				.remove(entry.getValue())
				.commitAllowingStateLoss();
			}
		}
		super.onDestroyView();

	}

	@Override
	public void onVisible() {
        super.onVisible();

        if (refreshView != null)
        	refreshView.register();
        
        // Registers this fragment with the header under the "devices" key; onPause removes it from
        // all keys.
        getApp().getSession().getCurrentController().getHeader().addListener("devices", this);
	}

	@Override
	public void dismiss() {
    	// Membership is tested with contains, so the result depends on how the device list
    	// compares its entries to device2.
    	if (!getApp().getSession().getCurrentController().getDeviceManager().getDevices().contains(device2)) {
    		this.getFragmentManager().popBackStack();
    	}
	}
}
