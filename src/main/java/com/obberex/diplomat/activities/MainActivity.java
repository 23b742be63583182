/*
 * Hosts the main screen: on a fresh start it puts a dashboard fragment in the content frame, and
 * it wires the drawer buttons. It also keeps a stack of Back handlers alongside the fragment back
 * stack; BackStackChangeListener keeps the two in step, and screens can push handlers of their
 * own. Back and the home button go to the top handler first and fall back to default handling when
 * it is null or returns false. A pending location value can become a login listener that navigates
 * once login is reported complete.
 */
package com.obberex.diplomat.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.ActionHandler;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.screens.DashboardFragment;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.List;
import java.util.Stack;

public class MainActivity extends AbstractNavDrawerActivity {
	public interface LoginCompletedListener {
		public void onLoginCompleted();
	}

	/**
	 * Set only by createLoginListener and cleared by LoginNavigationListener after it navigates;
	 * while null, a completed login does nothing here.
	 */
	private LoginCompletedListener loginListener = null;

	public static final String TAG = "MainActivity";

	/**
	 * Used to refresh the title when the fragment back stack is empty; after recreation onStart
	 * recovers it by tag.
	 */
	private DashboardFragment dashboardFragment;

	/**
	 * Package-private so BackStackChangeListener can push and pop it; a null entry means that
	 * level has no handler.
	 */
	Stack<ActionHandler> backStack = new Stack<ActionHandler>();

	public MainActivity() {
		// Base entry for the root screen, matching a fragment back stack with zero entries.
		backStack.push(null);
	}

	/**
	 * Unregisters the wifi receiver that onResume registers, so the two calls stay paired.
	 */
	@Override
	protected void onPause() {
		((DiplomatApplication) getApplication()).unregisterWifiReceiver();
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onCreate assigns the field only on a fresh start; after recreation the fragment is found
		// by the tag used in that replace.
		if (dashboardFragment == null) {
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("DashboardFragment");
			if (fragment != null && (fragment instanceof DashboardFragment)) {
				dashboardFragment = (DashboardFragment) fragment;
			}
		}
	}

	/**
	 * Package-private so LoginNavigationListener can remove itself after navigating.
	 */
	final void clearLoginListener() {
		loginListener = null;
	}

	/**
	 * Registers the wifi receiver that onPause unregisters, then refreshes the title for the
	 * visible screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		((DiplomatApplication) getApplication()).registerWifiReceiver();
		DiplomatLog.logDebug("Diplo/MA/OR", "onResume() called.");
		refreshTitle();
	}

	public void createLoginListener() {
		String pending = DiplomatApplication.getInstance().takePendingValue();
		// When no value is pending, any existing listener is left in place.
		if (pending != null) {
			DiplomatLog.logDebug("Diplo/MA/TOLC", "generating listener for login");
			loginListener = buildLoginListener(pending);
		}
	}

	private LoginCompletedListener buildLoginListener(String locationKey) {
		return new LoginNavigationListener(this, locationKey);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme is in effect before any view is inflated.
		setTheme(R.style.Theme_App);

		super.onCreate(savedInstanceState);


		DiplomatLog.logDebug("Diplo/MA/OC", "MainActivity - onCreate");

		// Keeps backStack in step with the fragment back stack from here on.
		getSupportFragmentManager().addOnBackStackChangedListener(new BackStackChangeListener(MainActivity.this));


		// On recreation the fragment manager restores the dashboard, so it is created only on a
		// fresh start.
		if (savedInstanceState == null) {
			dashboardFragment = new DashboardFragment();
			dashboardFragment.setTitle(unregisterReceivers().getMessage());
			dashboardFragment.setSubtitle(null);
			// replace is used without addToBackStack, so the dashboard is the root and the
			// back-stack count stays at 0.
			getSupportFragmentManager()//
					.beginTransaction()//
					.replace(R.id.frame_content, dashboardFragment, "DashboardFragment")//
					.commit();
			// Runs the replace now, so the fragment list logged below already includes the
			// dashboard.
			getSupportFragmentManager()//
					.executePendingTransactions();
		}

		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		DiplomatLog.logDebug("Diplo/MA/OC", "Number of fragments: "
				+ (fragments != null ? fragments.size() : 0));
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				DiplomatLog.logDebug("Diplo/MA/OC", "" + fragment);
			}
		}

		DiplomatLog.logDebug("Diplo/MA/OC", "MainActivity backstack size = "
				+ getSupportFragmentManager().getBackStackEntryCount());
		for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
			DiplomatLog.logDebug("Diplo/MA/OC",
				"backStackEntry: " + getSupportFragmentManager().getBackStackEntryAt(i));
		}

		updateHeader();

		((TextView) findViewById(R.id.label_menulist_username)).setText(app
			.getSession().getStore().getUsername());


		findViewById(R.id.button_navbar_support).setOnClickListener(new SupportClickListener(this));
		findViewById(R.id.button_navbar_settings).setOnClickListener(new SettingsClickListener(this));
        findViewById(R.id.button_navbar_legal).setOnClickListener(new ViewLegalitiesClickListener(this));
		findViewById(R.id.button_navbar_logout).setOnClickListener(new LogoutClickListener(this));
	}

	public void updateHeader() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DiplomatLog.logDebug("Diplo/MA/OD", "onDestroy() entered");
	}

	@Override
	public String getScreenTag() {
		return TAG;
	}

	/**
	 * Logs how many devices the session's current controller has.
	 */
	public void logDeviceCount() {
		DiplomatLog.logDebug("******",
		String.valueOf(app.getSession().getCurrentController().getDevices().size()));
	}

	/**
	 * Returns navConfig when it is set; otherwise both the title and the message come from the
	 * main_title string.
	 */
	@Override
	protected DialogParams unregisterReceivers() {
		if (navConfig != null) {
			return navConfig;
		}
		// a new config is built on every call; it is not stored in navConfig
		DialogParams config = new DialogParams();

		config.setTitleResId(R.layout.frame_content);
		config.setIconResId(R.id.drawer_layout);
		config.setPositiveButtonResId(R.id.navigation_drawer);
		config.setMessageResId(R.drawable.drawer_shadow_9);
		config.setSelectedIndex(R.string.drawer_open);
		config.setItemCount(R.string.drawer_close);

		String title = getResources().getString(R.string.main_title);
		config.setMessage(title);
		config.setTitle(title);

		return config;
	}

	/**
	 * The position is ignored, so selecting a drawer item does nothing here.
	 */
	@Override
	protected void selectNavItem(int position) {
		return;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isBackHandled()) {
				toReturn = true;
				break;
			}

		// The home case also falls through to here when no handler takes the press.
		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}
		return toReturn;
	}

	private boolean isBackHandled() {
		// E.g. with only the base null entry this returns false and default Back runs; with a
		// handler on top, its handle() result decides.
		if (backStack != null && backStack.peek() != null) {
			return backStack.peek().handle();
		}
		return false;
	}

	/**
	 * This grows the stack without a fragment transaction, which changes the size that
	 * BackStackChangeListener compares against the fragment count.
	 */
	public void pushBackStackEntry(ActionHandler handler) {
		backStack.push(handler);
	}

	public void pushEmptyEntry() {
		pushBackStackEntry(null);
	}

	/**
	 * Replaces the handler of the current back stack entry with none, so Back is no longer
	 * handed to it.
	 */
	public void clearActionHandler() {
		// Needs a non-empty stack, since pop on an empty Stack throws EmptyStackException.
		backStack.pop();
		pushEmptyEntry();
	}

	public void popBackStackTimes(int times) {
		// Each popBackStack call is queued rather than run at once; zero or a negative count pops
		// nothing.
		while (times > 0) {
			getSupportFragmentManager().popBackStack();
			--times;
		}
	}

	@Override
	public void onBackPressed() {
		DiplomatLog.logDebug("Diplo/MA/BP", "processing back button pressed");
		// The store is marked modified on every Back press, whether or not a handler takes it.
		DiplomatApplication.getInstance().getSession().getStore().setModified(Boolean.valueOf(true));
		if (!isBackHandled()) {
			super.onBackPressed();
		}
	}

	public void refreshTitle() {
		// With no fragment on the back stack, a visible dashboard refreshes itself; otherwise the
		// title is set from the nav config message, and nothing happens while dashboardFragment is
		// null.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			if (dashboardFragment != null) {
				if (dashboardFragment.isVisible()) {
					dashboardFragment.onVisible();
				} else {
					setTitle(unregisterReceivers().getMessage());
				}
			}
		} else {
			// Otherwise the fragment now in the content frame refreshes itself if it is a
			// BaseFragment.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
			if (fragment != null && fragment instanceof BaseFragment) {
				((BaseFragment) fragment).onVisible();
			}
		}
	}

	public void notifyLoginCompleted() {
		if (loginListener != null) {
			DiplomatLog.logDebug("Diplo/MA/TOLC", "triggering onlogincompleted");
			loginListener.onLoginCompleted();
		}
	}

	/**
	 * Sends mailto: links to an email chooser and loads any other URL in the same WebView;
	 * returning true keeps the WebView from loading the URL itself.
	 */
	class NavWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// stop loading URL and launch an email program
			if (url.startsWith("mailto:")) {
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setData(Uri.parse(url));
				startActivity(Intent.createChooser(i, "Send mail..."));
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}
}
