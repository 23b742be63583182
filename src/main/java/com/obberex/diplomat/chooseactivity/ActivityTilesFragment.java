/*
 * Shows the activities screen as two tabbed pages, Manual and Automatic, each an
 * ActivityListFragment built from the controller's activity manager. The inner TilePagerAdapter
 * caches its pages by position and registers a PropertyChangeListener with the activity manager,
 * which refreshes both cached pages when it fires. The create menu item detaches that listener and
 * opens the naming step of the activity wizard with a fresh model; onVisible attaches it again
 * when this screen shows.
 */
package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.legrand.intuity.R;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.category.ActivityMode;
import com.obberex.diplomat.collections.NameSortedList;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.ModeColors.TabStripStyler;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityTilesFragment extends BaseFragment {
	
	private TilePagerAdapter pagerAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activitiestile, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		
		pagerAdapter = new TilePagerAdapter(getChildFragmentManager());
		// Attached as the view is built; onDestroyView detaches it under the same key.
		pagerAdapter.attachListeners();
		pager.setAdapter(pagerAdapter);
		
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// The indicator is 3 dp, converted to pixels for the current screen density.
		tabs.setIndicatorHeight(AppUtils.dpToPx(3, inflater.getContext()));
		tabs.setShouldExpand(true);
		tabs.setViewPager(pager);
		
		int indicatorColorId = R.color.actionbar_bottom;
		if ("partner".equals("partner")) {
			indicatorColorId = R.color.text_color_blue;
			TabStripStyler.style(tabs, getActivity());
		}
		tabs.setIndicatorColorResource(indicatorColorId);
	
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Detached before super, so the pages of a destroyed view are not refreshed.
		pagerAdapter.detachListeners();
		super.onDestroyView();
	}
	
	public class TilePagerAdapter extends FragmentPagerAdapter {
		/**
		 * The titles array sets the page count, so positions are only 0 and 1.
		 */
		private final String[] titles = {"Manual", "Automatic"};
		/**
		 * Tracks registration so onVisible and refreshTiles only add or remove the listener when
		 * needed.
		 */
		private boolean attached = false;
		private Dismissible listener = new PropertyChangeListener(this);
		
		private boolean isAttached() {
			return attached;
		}
		
		/**
		 * Attach the property listeners.
		 */
		public void attachListeners() {
			// Registered under propertyKey, the same key detachListeners removes by.
			getApp().getSession().getCurrentController().getActivityManager().addActivityListener(propertyKey, listener);
			attached = true;
			DiplomatLog.logDebug("Diplo/AATF/MPA/APL", "attached property listeners");
		}
		
		/**
		 * Detach the property listeners.
		 */
		public void detachListeners() {
			getApp().getSession().getCurrentController().getActivityManager().removeActivityListener(propertyKey);
			attached = false;
			DiplomatLog.logDebug("Diplo/AATF/MPA/DPL", "detached property listeners");
		}
		
		public TilePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int pos) {
			return titles[pos];
		}
		
		@Override
		public int getCount() {
			return titles.length;
		}
		
		/**
		 * Package-private because PropertyChangeListener reads pages 0 and 1 from it to refresh
		 * them.
		 */
		Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
		
		private static final int propertyKey = 11235;
		
		@Override
		public Fragment getItem(int position) {
			// Page 0 lists activities in Manual mode; any other position builds the Automatic page
			// from activity groups. Each page is built once and then reused from the map.
			if (position == 0) {
				if (fragments.get(0) == null) {
					ActivityListFragment af = new ActivityListFragment(ActivityMode.Manual, getApp().getSession().getCurrentController().getActivityManager().getActivities());
					fragments.put(0, af);
				}
			} else {
				if (fragments.get(1) == null) {
					ActivityListFragment af = new ActivityListFragment(ActivityMode.Automatic, getApp().getSession().getCurrentController().getActivityManager().getActivityGroups());
					fragments.put(1, af);
				}
			}
			return fragments.get(position);
		}
		
		/**
		 * Also holds a page the fragment manager restored after a recreation, which getItem never
		 * built, so PropertyChangeListener refreshes it too.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object page = super.instantiateItem(container, position);
			fragments.put(position, (Fragment) page);
			return page;
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Forces the create item to be visible on this screen.
		menu.findItem(R.id.menu_create_activity).setVisible(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_create_activity:
				getApp().trackButtonPressById(R.string.analytics_cat_activities, R.string.analytics_press_activitycreate_start);
				refreshTiles();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onVisible() {
		// Registers again after refreshTiles detached the listener for the wizard.
		if (!pagerAdapter.isAttached()) {
			pagerAdapter.attachListeners();
		}
		super.onVisible();
	}
	
	private void refreshTiles() {
		// The guard avoids a second detach when the listener is already off.
		if (pagerAdapter.isAttached()) {
			pagerAdapter.detachListeners();
		}
		ActivityModel model = new ActivityModel();
		populateModelDevices(model);
		// This fragment's tag is handed to the naming step.
		BaseFragment bf = new NameActivityFragment(model, this.getTag());
		bf.setTitle(getResources().getString(R.string.fragment_title_name_activity));
		bf.setSubtitle(null);
		// The back stack name is the name-activity title, which openConfigureFragment later pops
		// inclusively to close the wizard.
		final String TAG = bf.getTitle().toString();
		getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, bf, TAG).addToBackStack(TAG).commit();
		getActivity().getSupportFragmentManager().executePendingTransactions();
	}
	
	@Override
	public String getScreenName() {
		return this.getString(R.string.analytics_screen_activities);
	}
	
	private void populateModelDevices(ActivityModel model) {
		NameSortedList routines = getApp().getSession().getCurrentController().getModeManager().getModes();
		// Collects every mode id in list order; modes with ids 4 and 7 give [4, 7], stored as JSON
		// with a count of 2.
		int [] ids = new int [routines.size()];
		Iterator<Routine> iterator = routines.iterator();
		for (int i = 0; iterator.hasNext(); i++) {
			ids[i] = iterator.next().getId();
		}
		model.setModeIds(model.modeIdsToJson(ids));
		model.setNumModeIds(ids.length);
	}
}
