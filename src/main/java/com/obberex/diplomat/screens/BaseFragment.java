/*
 * Shared base for the app's screens. It keeps the action-bar title, subtitle, root flag, category
 * tile index and action-bar background level, saves and restores them across re-creation, and
 * applies them to the host activity's action bar when the screen becomes visible. onResume calls
 * onVisible and then reports getScreenName to analytics, and onPause resets the nav-drawer
 * indicator and hides the keyboard. onOptionsItemSelected handles up navigation and three shared
 * menu actions, two of which act only when the fragment is a DeviceDetailFragment2, and hands
 * dialog buttons and refresh progress to small listener classes. The host activity is cast to
 * AbstractNavDrawerActivity without a type check, so it must be one.
 */
package com.obberex.diplomat.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.AbstractNavDrawerActivity;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.models.Device;

/**
 * Base class for handling fragment transactions
 */
public class BaseFragment extends Fragment {

    /**
     * Root flag of this screen: passed to setDrawerIndicator, and in refreshTiles it chooses
     * between an inflated custom title view (root) and the plain text title (non-root).
     */
    private boolean rootFragment;

    /**
     * Fragment title that appears in the action bar.
     */
    private CharSequence title = null;

    /**
     * Fragment subtitle that appears in the action bar. Can be null, which will hide it.
     */
    private CharSequence subtitle = null;

    /**
     * Category tile this screen belongs to, or null when none; it decides whether the see-more
     * action does anything and which marketing screen it opens.
     */
    protected Integer tileIndex = null;
    /**
     * Level selected in the actionbar_background level-list drawable; stays 1 unless changed
     * through setActionbarBackgroundLevel.
     */
    private int actionbarBackgroundLevel = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected would not be called.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            rootFragment = savedInstanceState.getBoolean("rootFragment");
            title = savedInstanceState.getCharSequence("mFragmentTitle");
            subtitle = savedInstanceState.getCharSequence("mFragmentSubtitle");
            // get returns null when the key was never saved, so a null tile index survives
            // re-creation as null; getInt would have turned it into 0.
            tileIndex = (Integer) savedInstanceState.get("mTileIndex");
            // Falls back to 1, the same default as the field, if the level was not saved.
            actionbarBackgroundLevel = savedInstanceState.getInt("mActionbarBackgroundLevel", 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
        // Runs after onVisible; the name comes from getScreenName, which subclasses override to
        // report their own screen.
        getApp().trackScreen(getScreenName());
    }

    @Override
    public void onPause() {
        DiplomatLog.logDebug("Diplo/NF/OP", "NavigableFragment backstack size = " + this.getFragmentManager().getBackStackEntryCount());

        // After the superclass pause the drawer indicator is reset to this fragment's root flag,
        // then the keyboard is hidden.
        super.onPause();
        ((AbstractNavDrawerActivity) getActivity()).setDrawerIndicator(isRootFragment());

        DiplomatLog.logDebug("Diplo/NF/OP", "NavigableFragment backstack size = " + this.getFragmentManager().getBackStackEntryCount());
        hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("rootFragment", rootFragment);
        outState.putCharSequence("mFragmentTitle", title);
        outState.putInt("mActionbarBackgroundLevel", actionbarBackgroundLevel);
        // Only a non-null subtitle and tile index are written, so onCreate reads both back as null
        // when they were unset.
        if (subtitle != null) {
            outState.putCharSequence("mFragmentSubtitle", subtitle);
        }
        if (tileIndex != null) {
            outState.putInt("mTileIndex", tileIndex);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected boolean navigateUp() {
        // popBackStack is asynchronous; true is returned so the up press counts as handled whether
        // or not anything was on the stack.
        this.getFragmentManager().popBackStack();

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        final FragmentActivity activity = this.getActivity();

        switch (item.getItemId()) {
            case android.R.id.home:
                return navigateUp();

            case R.id.menu_open_bose:
                if (activity != null && this instanceof DeviceDetailFragment2) {
                    final PackageManager pm = activity.getPackageManager();
                    Intent intent;

                    try {
                        // A null launch intent means the package is not installed; it is turned
                        // into NameNotFoundException so both cases reach the same install prompt.
                        intent = pm.getLaunchIntentForPackage("com.bose.soundtouch");

                        if (intent == null) {
                            throw new PackageManager.NameNotFoundException();
                        }
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        activity.startActivity(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        // Cancel just closes the prompt; the positive button goes to
                        // PlayStoreClickListener, which gets both this fragment and the activity.
                        new AlertDialog.Builder(activity)
                                .setTitle("Leave this app?")
                                .setMessage("You're about to leave Home Hub and go to the Google Play Store, where you can download the Bose SoundTouch app. Do you want to do this?")
                                .setNegativeButton("Cancel", new DismissDialogListener2(this))
                                .setPositiveButton("Go to Google Play Store", new PlayStoreClickListener(this, activity))
                                .create()
                                .show();
                    }
                }

                break;
            case R.id.menu_see_more_item:
                // With no tile index this action does nothing here and the item falls through to
                // the superclass.
                if (tileIndex != null) {
                    if (getApp().getSession().getCurrentController().isOnline()) {

                        // The marketing screen is built from the tile index and titled with its
                        // category name, and that same name is its fragment tag and back-stack
                        // name.
                        DeviceMarketingFragment marketingfragment = DeviceMarketingFragment.newInstance(tileIndex);
                        marketingfragment.setTitle(DeviceCategory.getCategoryName(tileIndex));
                        String tag = marketingfragment.getTitle().toString();
                        DiplomatLog.logDebug("Diplo/DTA/OC", "Fragment tag is: " + tag);
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        // Added on top of the current content instead of replacing it, and pushed
                        // on the back stack so back returns to this screen.
                        manager.beginTransaction().add(R.id.frame_content, marketingfragment, tag).addToBackStack(tag).commit();
                        // Makes the commit take effect at once instead of on the next main-loop
                        // pass.
                        manager.executePendingTransactions();
                        return true;
                    } else {
                        // With the controller offline only a short toast appears, and the press is
                        // still reported as handled.
                        Toast.makeText(getActivity().getApplication(), getResources().getString(R.string.error_url_not_available), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                break;
            case R.id.menu_refresh:
                if (activity != null && this instanceof DeviceDetailFragment2) {
                    DeviceDetailFragment2 frag = (DeviceDetailFragment2) this;
                    GuardedDeviceView thermostatView = (GuardedDeviceView) frag.getContent();
                    // With unsaved device changes the user is asked first, and break leaves this
                    // case without calling refreshDevice; with no pending changes the device's
                    // busy flag is cleared and the refresh below runs.
                    if (thermostatView != null && thermostatView.getDevice() != null
                            && thermostatView.getDevice().isPending()) {
                        // Show an alert dialog asking whether the user wants to save changes or not
                        new AlertDialog.Builder(activity)
                                .setTitle("Save your changes?")
                                .setMessage("You've made some changes to your thermostat. Do you want to save your changes and then refresh the thermostat's information?")
                                .setNegativeButton("Cancel", new CancelDialogListener(this))
                                .setPositiveButton("Save and Refresh", new SaveAndRefreshListener(this, thermostatView))
                                .create()
                                .show();
                        break;
                    } // If we don't have changes pending, simply reset the busy flag and refresh
                    else if (thermostatView != null && thermostatView.getDevice() != null) {
                        (thermostatView.getDevice()).setBusy(false);
                    }
                    // frag.device is cast to Device; when it is null nothing is refreshed.
                    Device thisDevice = (Device) frag.device;
                    if (thisDevice != null) {
                        // RefreshCallback shows a busy spinner when the refresh starts and hides
                        // the progress dialog on update or stop.
                        BaseDevice.refreshDevice(thisDevice, new RefreshCallback(this));
                    }
                }
                break;
        }
        // Cases that break, and any item not matched above, go on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void setTileIndex(int index) {
        // Invalidating the options menu makes onPrepareOptionsMenu run again, so the see-more item
        // follows the new index; this is skipped while detached.
        this.tileIndex = index;
        if (this.getActivity() != null) {
            this.getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Guarded because not every screen's menu contains the see-more item.
        if (menu != null && menu.findItem(R.id.menu_see_more_item) != null) {
            menu.findItem(R.id.menu_see_more_item).setVisible(!"examplebrand".equals("examplebrand") && tileIndex != null && tileIndex >= 0);
        }
        super.onPrepareOptionsMenu(menu);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isRootFragment() {
        return rootFragment;
    }

    public void setRootFragment(boolean rootFragment) {
        this.rootFragment = rootFragment;
    }

    /**
     * Applies this fragment's title, subtitle, root flag and background level to the action bar
     * through refreshTiles; called from onResume.
     */
    public void onVisible() {
        DiplomatLog.logDebug("NavigableFragment", "onVisible");

        if ("examplebrand".equals("examplebrand")) {
            refreshTiles();
        } else {

            if (getActivity() instanceof ActionBarActivity) {
                ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
                LevelListDrawable background = (LevelListDrawable) getResources().getDrawable(
                        com.legrand.intuity.R.drawable.actionbar_background);
                if (background.setLevel(actionbarBackgroundLevel)) {
                    DiplomatLog.logDebug("Diplo/NF/OV", "invalidating self");
                    // Force the drawable's UI to update
                    background.invalidateSelf();
                }
                ab.setBackgroundDrawable(background);
            }
            boolean showHomeEnabled = rootFragment;

            ((AbstractNavDrawerActivity) getActivity()).setDrawerIndicator(isRootFragment());

            updateTitle();

            int options = 0;
            if (showHomeEnabled) {
                DiplomatLog.logDebug("Diplo/NF/OV", "at the root fragment");
                options = ActionBar.DISPLAY_USE_LOGO;
            }

            AbstractNavDrawerActivity activity = (AbstractNavDrawerActivity) getActivity();
            ActionBar actionbar = activity.getSupportActionBar();
            actionbar.setDisplayOptions(options, ActionBar.DISPLAY_USE_LOGO);

            DiplomatLog.logDebug("Diplo/NF/OV", "NavigableFragment backstack size = " + this.getFragmentManager().getBackStackEntryCount());
        }
    }

    private void refreshTiles() {
        // Action-bar changes need an ActionBarActivity; the drawer-indicator call after this block
        // runs in either case.
        if (getActivity() instanceof ActionBarActivity) {
            ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
            // Non-root screens use the plain title; a null title leaves the activity's previous
            // title and subtitle as they were.
            if (!rootFragment) {
                ab.setDisplayShowCustomEnabled(false);
                ab.setDisplayShowTitleEnabled(true);
                if (title != null) {
                    getActivity().setTitle(title);
                    ab.setSubtitle(subtitle);
                }
            } else {

                // Root screens hide the text title and show the inflated custom title view
                // instead.
                ab.setDisplayShowCustomEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayUseLogoEnabled(false);


                LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflator.inflate(R.layout.action_bar_custom_title, null);
                // The arguments are left, top, right and bottom in pixels, so only the right side
                // gets 144 pixels of padding.
                v.setPadding(0, 0, 144, 0);
                ab.setCustomView(v);
            }
            LevelListDrawable background = (LevelListDrawable) getResources().getDrawable(
                    R.drawable.actionbar_background);

            // setLevel returns true only when the new level changes the drawable's appearance, and
            // only then is a redraw forced.
            if (background.setLevel(actionbarBackgroundLevel)) {
                DiplomatLog.logDebug("Diplo/NF/OV", "invalidating self");
                // Force the drawable's UI to update

                background.invalidateSelf();
            }

            ab.setBackgroundDrawable(background);



        }
        ((AbstractNavDrawerActivity) getActivity()).setDrawerIndicator(isRootFragment());
    }

    /**
     * Updates the activity's title and the action bar's subtitle.
     */
    protected void updateTitle() {
        // A null title leaves both the activity title and the action-bar subtitle untouched.
        if (title != null) {
            if (getActivity() != null) {
                getActivity().setTitle(title);
                ((AbstractNavDrawerActivity) getActivity()).getSupportActionBar().setSubtitle(subtitle);
            } else {
                // Reached when called while detached; the title is only logged.
                DiplomatLog.logDebug("Diplo/NF/ST", "getActivity() was NULL?: " + title);
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token to hide the keyboard from.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            IBinder binder = getActivity().getCurrentFocus().getWindowToken();
            if (binder != null) {
                // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // If there's no currently focused item, there can't possibly be a keyboard anyway.
        }
    }

    public DiplomatApplication getApp() {
        // Process-wide application instance, which gives access to the session, analytics and the
        // UI flow controller.
        return DiplomatApplication.getInstance();
    }

    public int getActionbarBackgroundLevel() {
        return this.actionbarBackgroundLevel;
    }

    public void setActionbarBackgroundLevel(int level) {
        this.actionbarBackgroundLevel = level;
    }

    public String getScreenName() {
        // Generic analytics name; subclasses such as RoomsFragment override it with a specific
        // screen.
        return getString(R.string.analytics_screen_generic);
    }
}
