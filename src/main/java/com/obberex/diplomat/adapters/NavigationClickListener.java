/*
 * Handles a tap on a TileGridAdapter tile. It reads the tile position from the view's
 * TileViewHolder tag, removes each non-null fragment that isn't a DashboardFragment, and adds one
 * new fragment to the content frame, chosen by the tile's id in host.visibleTileIds. Fixed ids
 * open the activity, assistant, rooms, users, explorer or modes screens. Any other id is treated
 * as a device category, and its filtered devices decide between a device detail screen, a category
 * tile screen and a marketing screen; each screen goes on the back stack, and pending transactions
 * run at once.
 */
package com.obberex.diplomat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.category.FilterScope;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.screens.UsersListFragment;
import com.obberex.diplomat.screens.DashboardFragment;
import com.obberex.diplomat.screens.DeviceDetailFragment2;
import com.obberex.diplomat.screens.DeviceDetailTabFragment;
import com.obberex.diplomat.screens.DeviceMarketingFragment;
import com.obberex.diplomat.screens.DeviceTileFragment;
import com.obberex.diplomat.screens.DeviceTileTabFragment;
import com.obberex.diplomat.screens.ExploreFragment;
import com.obberex.diplomat.screens.RoomsFragment;
import com.obberex.diplomat.chooseactivity.ActivityTilesFragment;
import com.obberex.diplomat.devicesetup.DeviceAssistantFragment;
import com.obberex.diplomat.modes.edit.ModesTileFragment;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screen for a clicked tile.
 */
class NavigationClickListener extends DebouncedClickListener {
    final TileGridAdapter host;

    NavigationClickListener(TileGridAdapter host) {
        this.host = host;
    }

    @Override
    public void handleClick(View v) {
        // The tapped view must carry a TileViewHolder tag, and its position indexes
        // host.visibleTileIds.
        final TileGridAdapter.TileViewHolder holder = (TileGridAdapter.TileViewHolder) v.getTag();
        final int mposition = holder.position;

        DiplomatLog.logDebug("Diplo/DTA/OC", "mposition for click: " + String.valueOf(mposition));

        FragmentManager fragmentManager = host.activity.getSupportFragmentManager();

        if(fragmentManager != null) {
            List<Fragment> frags = fragmentManager.getFragments();
            // Removals are only committed here; they run with the new screen's add when
            // executePendingTransactions is called below, in commit order, and they are not on the
            // back stack, so Back doesn't bring them back.
            for(int i = 0; i < frags.size(); i++) {
                Fragment frag = frags.get(i);
                // getFragments can contain null slots, which are skipped.
                if(frag != null) {
                    if(!(frag instanceof DashboardFragment)) {
                        DiplomatLog.logWarning("Diplo/DTA/OC", "cleaning up fragment: " + frag.toString());
                        fragmentManager.beginTransaction().remove(frag).commit();
                    }
                }
            }
            // Only the default branch uses this controller.
            Controller controller = host.app.getSession().getCurrentController();

            switch (host.visibleTileIds[mposition]) {
                case DeviceCategory.INTUITY_ACTIVITY_ID: {
                    //chooseActivityFragment
                    final ActivityTilesFragment chooseActivityFragment = new ActivityTilesFragment();
                    chooseActivityFragment.setTitle(DeviceCategory.getCategoryName(DeviceCategory.INTUITY_ACTIVITY_ID));
                    String fragmentTag = chooseActivityFragment.getTitle().toString();
                    // The title doubles as fragment tag and back-stack name, as in the rooms,
                    // explorer and modes cases.
                    host.activity.getSupportFragmentManager().beginTransaction().add (R.id.frame_content, chooseActivityFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                    fragmentManager.executePendingTransactions();
                    break;
                }
                case DeviceCategory.DIPLOMAT_ASSISTANT_ID: {
                    // The assistant and users screens are added with no tag and a null back-stack
                    // name, so findFragmentByTag cannot find them.
                    host.activity.getSupportFragmentManager().beginTransaction().add(R.id.frame_content, new DeviceAssistantFragment()).addToBackStack(null).commit();
                    fragmentManager.executePendingTransactions();
                    break;
                }
                case DeviceCategory.INTUITY_ROOM_ID: {
                    final RoomsFragment roomsFragment = new RoomsFragment();
                    roomsFragment.setTitle(DeviceCategory.getCategoryName(DeviceCategory.INTUITY_ROOM_ID));
                    String fragmentTag = roomsFragment.getTitle().toString();
                    DiplomatLog.logDebug("Diplo/DTA/OC", "Fragment tag is: " + fragmentTag);
                    fragmentManager.beginTransaction().add(R.id.frame_content, roomsFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                    fragmentManager.executePendingTransactions();
                    break;
                }
                case DeviceCategory.INTUITY_USER_ID: {
                    UsersListFragment usersFragment = new UsersListFragment();
                    usersFragment.setTitle(DeviceCategory.getCategoryName(DeviceCategory.INTUITY_USER_ID));
                    host.activity.getSupportFragmentManager().beginTransaction().add (R.id.frame_content, usersFragment).addToBackStack(null).commit();
                    fragmentManager.executePendingTransactions();
                    break;
                }
                case DeviceCategory.DIPLOMAT_EXPLORER_ID: {
                    final ExploreFragment exploreFragment = new ExploreFragment();
                    exploreFragment.setTitle(DeviceCategory.getCategoryName(DeviceCategory.DIPLOMAT_EXPLORER_ID));
                    String fragmentTag = exploreFragment.getTitle().toString();

                    fragmentManager.beginTransaction().add (R.id.frame_content, exploreFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                    fragmentManager.executePendingTransactions();
                    break;
                }
                case DeviceCategory.INTUITY_MODE_ID: {
                    final ModesTileFragment modesTileFragment = new ModesTileFragment();
                    modesTileFragment.setTitle(DeviceCategory.getCategoryName(DeviceCategory.INTUITY_MODE_ID));
                    String fragmentTag = modesTileFragment.getTitle().toString();

                    fragmentManager.beginTransaction().add (R.id.frame_content, modesTileFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                    fragmentManager.executePendingTransactions();
                    break;
                }
                default: {
                    // If the category holds a single device that is not an audio controller or a
                    // security partition, open the detail screen for it. Otherwise show the tile
                    // view for the category, or the marketing screen when the category is empty.
                    List<Device> devices = filterDevices(controller.getConnectionManager().getDevicesByCategory(host.visibleTileIds[mposition]));

                    // The count is taken after filtering. Example: a category holding a controller
                    // and one light filters to just the light, which opens its detail screen
                    // directly; a lone audio controller or security partition goes to the tile
                    // branch below instead.
                    if(devices != null && devices.size() == 1 &&
                            !devices.get(0).getDeviceType().equals(DeviceType.AudioController) &&
                            !devices.get(0).getDeviceType().equals(DeviceType.SecurityPartition)) {
                        // This is a detail view!
                        Device device = devices.get(0);
                        // Never null here, because filterDevices drops devices without a category.
                        Integer categoryId = device.getCategoryID();

                        if(categoryId.intValue() == DeviceCategory2.SecurityPanel.ordinal()) {
                            // Security panels open the tabbed detail screen.
                            final DeviceDetailTabFragment detailTabFragment = new DeviceDetailTabFragment(device, host.visibleTileIds[mposition]);
                            String fragmentTag = detailTabFragment.getTitle().toString();
                            DiplomatLog.logDebug("Diplo/TDF/OC", "Fragment tag is: " + fragmentTag);
                            fragmentManager.beginTransaction().add(R.id.frame_content, detailTabFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                            fragmentManager.executePendingTransactions();
                        } else {
                            // Other devices open the detail screen.
                            final DeviceDetailFragment2 detailFragment = new DeviceDetailFragment2(device);
                            String fragmentTag = detailFragment.getTitle().toString();

                            if(categoryId != null) {
                                // The detail screen's tile index is the tapped tile's id.
                                detailFragment.setTileIndex(host.visibleTileIds[mposition]);
                            }

                            DiplomatLog.logDebug("Diplo/TDF/OC", "Fragment tag is: " + fragmentTag);
                            fragmentManager.beginTransaction().add(R.id.frame_content, detailFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                            fragmentManager.executePendingTransactions();
                        }
                    } else if (devices != null && devices.size() >= 1) {
                        // With several devices, only the first device's category decides between
                        // the security tile-tab screen and the plain category tile screen.
                        if (devices.get(0).getCategoryID().intValue() == DeviceCategory2.SecurityPanel.ordinal()) {
                            // Security panels open the tile tab screen without tabs.
                            final DeviceTileTabFragment tileTabFragment = new DeviceTileTabFragment();
                            tileTabFragment.setTitle(DeviceCategory.getCategoryName(host.visibleTileIds[mposition]));
                            tileTabFragment.setTileIndex(host.visibleTileIds[mposition]);
                            tileTabFragment.setRootFragment(false);
                            String fragmentTag = tileTabFragment.getTitle().toString();
                            DiplomatLog.logDebug("Diplo/DTA/OC", "Fragment tag is: " + fragmentTag);
                            fragmentManager.beginTransaction().add(R.id.frame_content, tileTabFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                            fragmentManager.executePendingTransactions();
                        } else {
                            DeviceTileFragment tileFragment = new DeviceTileFragment(null, FilterScope.CATEGORY, host.visibleTileIds[mposition]);
                            tileFragment.setTitle(DeviceCategory.getCategoryName(host.visibleTileIds[mposition]));
                            String fragmentTag = tileFragment.getTitle().toString();
                            DiplomatLog.logDebug("Diplo/DTA/OC", "Fragment tag is: " + fragmentTag);
                            fragmentManager.beginTransaction().add(R.id.frame_content, tileFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                            fragmentManager.executePendingTransactions();
                        }
                    } else {
                        // An empty or null device list leads here, and the marketing screen opens
                        // only while the current controller reports online.
                        if(DiplomatApplication.getInstance().getSession().getCurrentController().isOnline()) {
                            DeviceMarketingFragment marketingFragment = DeviceMarketingFragment.newInstance(host.visibleTileIds[mposition]);
                            marketingFragment.setTitle(DeviceCategory.getCategoryName(host.visibleTileIds[mposition]));
                            String fragmentTag = marketingFragment.getTitle().toString();
                            DiplomatLog.logDebug("Diplo/DTA/OC", "Fragment tag is: " + fragmentTag);
                            fragmentManager.beginTransaction().add(R.id.frame_content, marketingFragment, fragmentTag).addToBackStack(fragmentTag).commit();
                            fragmentManager.executePendingTransactions();
                        } else {
                            Toast.makeText(host.app, host.app.getResources().getString(R.string.error_url_not_available), Toast.LENGTH_SHORT).show();
                            // When offline, a toast is shown and host.clickListener is reset so
                            // the tile can be tapped again; the branches that open a screen don't
                            // reset it.
                            host.clickListener.reset();
                        }
                    }
                    break;
                }
            }
        } // endif
    }

    /**
     * Returns null for null input; otherwise returns a new list holding only Device entries whose
     * category is set and is neither the Controller nor the SceneController ordinal, and other
     * object types are dropped.
     */
    private List<Device> filterDevices(List<ObberexJsonObject> objects) {
        // Remove controllers and scene controllers from the list.
        List<Device> devices;
        if(objects == null) devices = null;
        else {
            devices = new ArrayList<Device>();
            for (ObberexJsonObject obj : objects) {
                if (obj instanceof Device) {
                    Device device = (Device) obj;
                    // skip devices without a category, controllers and scene controllers
                    Integer categoryId = device.getCategoryID();
                    // categoryId is compared with an int, so it unboxes and the test is by value;
                    // the null check has to come first, or unboxing would throw.
                    if (categoryId != null &&
                            categoryId != DeviceCategory2.Controller.ordinal() &&
                            categoryId != DeviceCategory2.SceneController.ordinal()) {
                        devices.add(device);
                    }
                }
            }
        }
        return devices;
    }
}
