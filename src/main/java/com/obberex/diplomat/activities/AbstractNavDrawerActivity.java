/*
 * Base for screens with a navigation drawer. onCreate asks the subclass's unregisterReceivers()
 * for a DialogParams and reads from it the layout, the title texts, the drawer and drawer-content
 * ids, the shadow drawable, the toggle values and the menu items to hide. The DrawerLayout and the
 * NavDrawerToggle built there are then driven by the lifecycle: onPostCreate syncs the toggle,
 * configuration changes are forwarded to it, and option-menu taps and the MENU key open or close
 * the drawer. Clicks in a ListView drawer go to onDrawerItemClicked, which subclasses may
 * override.
 */
package com.obberex.diplomat.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.legrand.intuity.R;

public abstract class AbstractNavDrawerActivity extends BaseActivity {

    /**
     * Set once in onCreate from the subclass. configureDrawerShadow, onPrepareOptionsMenu and
     * onResume all read it, so it must be set before they run.
     */
    protected DialogParams navConfig;

    private DrawerLayout drawerLayout;
    /**
     * Kept as a plain View so any drawer content works; only a ListView gets the item click
     * listener.
     */
    private View drawerList;

    private ActionBarDrawerToggle drawerToggle;

    private CharSequence title;
    private CharSequence drawerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclass supplies the config first because the layout id passed to setContentView
        // comes from it.
        navConfig = unregisterReceivers();
        setContentView(navConfig.getTitleResId());

        title = navConfig.getMessage();
        drawerTitle = navConfig.getTitle();
        // Both ids come from navConfig; the cast assumes the view at the first id is a
        // DrawerLayout.
        drawerLayout = (DrawerLayout)findViewById(navConfig.getIconResId());
        drawerList = findViewById(navConfig.getPositiveButtonResId());
        if (drawerList instanceof ListView) {
            ((ListView) drawerList).setOnItemClickListener(new DrawerItemClickListener());
        }

        // Custom shadow
        configureDrawerShadow();

        // Enable ActionBar App icon to behave as action to toggle Nav Drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Built after the action bar home button is enabled. It is given the drawer icon and two
        // values from navConfig, and registering it as the drawer listener lets it follow each
        // open and close.
        drawerToggle = new NavDrawerToggle(this, this, drawerLayout, getDrawerIconResource(), navConfig.getSelectedIndex(), navConfig.getItemCount());
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Apply custom styling for the drawer shadow.
     */
    protected void configureDrawerShadow() {
        // Uses navConfig.getMessageResId() as the shadow drawable on the start edge; subclasses
        // override this method to change it.
        drawerLayout.setDrawerShadow(navConfig.getMessageResId(), GravityCompat.START);
    }

    /**
     * Subclasses override this to change the icon handed to the toggle in onCreate.
     */
    protected int getDrawerIconResource() {
        return R.drawable.navigation_menu;
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /* Called whenever we call invalidateOptionsMenu() */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // getCheckedItems() lists menu item ids to hide while the drawer is open and show while it
        // is closed; a null list leaves the menu as it is. findItem's result is used directly, so
        // each id must exist in the menu.
        if (navConfig.getCheckedItems() != null) {
            boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
            for (int item : navConfig.getCheckedItems()) {
                menu.findItem(item).setVisible(!drawerOpen);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onDrawerItemClicked(position);
        }
    }

    /**
     * Only the toggle handles option items: an item it does not consume returns false, and while
     * the toggle is still null every item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar home/up action should open or close the drawer.
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // The MENU key opens or closes the drawer and is consumed only when both drawer views
        // exist; any other key, or a screen without a drawer, falls through to the default
        // handling.
        if ((drawerLayout != null) && (drawerList != null)) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (drawerLayout.isDrawerOpen(drawerList)) {
                    drawerLayout.closeDrawer(drawerList);
                } else {
                    drawerLayout.openDrawer(drawerList);
                }
                consumed = true;
            }
        }

        if (consumed == false) {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /* Called when a particular item from the navigation drawer is selected. */
    public void onDrawerItemClicked(int position) {
        // The base behaviour only closes an open drawer; an override that does not call through
        // leaves the drawer open after a click.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title and sets it on the support action bar directly.
        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }

    public void setDrawerIndicator(boolean enable) {
        drawerToggle.setDrawerIndicatorEnabled(enable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the action bar title to navConfig.getMessage(), replacing any title
        // set by setTitle before the pause.
        setTitle(navConfig.getMessage());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Supplies the drawer configuration; called once, from onCreate, before the content view is
     * set.
     */
    protected abstract DialogParams unregisterReceivers();

    /**
     * Declared for subclasses; nothing in this class calls it.
     */
    protected abstract void selectNavItem(int position);
}
