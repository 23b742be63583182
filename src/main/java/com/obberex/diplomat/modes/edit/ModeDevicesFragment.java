/*
 * Shows the devices that a mode adjusts. The mode id comes from the creation arguments or the
 * saved state. Each time onVisible runs, reloadDevices reads the mode again from the current
 * controller's mode manager, merges its scene members into the devices list, builds a new list
 * adapter and sets whether the list, the empty label and the save button show. The edit button,
 * the row clicks and the save button go to listener objects that receive this fragment. The
 * package-visible fields (modeId, mode, devices, callback, fragmentManager) are shared with those
 * listeners. toDeviceModels turns the listed JSON objects back into device settings.
 */
package com.obberex.diplomat.modes.edit;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.adapters.DebouncedClickListener;
import com.obberex.diplomat.adapters.DeviceListAdapter;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.screens.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/*
    Mode configuration sub-menu that lists which devices are adjusted by a mode
 */

public class ModeDevicesFragment extends BaseFragment {

    // Static ----------------------------------------------------------------------------------------------------------

    public static final String TAG = "FRG_DABMF";

    /**
     * The same key is used for the creation arguments and the saved state, so onCreate reads
     * either source the same way.
     */
    private static final String KEY_MODE_ID = "modeID";

    // Constructors ----------------------------------------------------------------------------------------------------

    public static ModeDevicesFragment newInstance(final int modeId){

        final ModeDevicesFragment newFragment = new ModeDevicesFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_MODE_ID, modeId);

        newFragment.setArguments(args);

        return newFragment;
    }

    // Android ---------------------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast means only a MainActivity can host this screen; any other host throws
        // ClassCastException.
        this.activity = (MainActivity)activity;
        fragmentManager = this.activity.getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        // On first creation there is no saved state, so the creation arguments stand in for it. If
        // both are missing, modeId stays 0.
        if( savedInstanceState == null ){
            if( getArguments() != null ){
                savedInstanceState = getArguments();
            }
            else
            { savedInstanceState = null; }
       }

        if( savedInstanceState != null ) {
            modeId = savedInstanceState.getInt(KEY_MODE_ID);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The mode is looked up here before the views exist, and loadDevices looks it up again on
        // every reload.
        mode = getApp().getSession().getCurrentController().getModeManager().getMode(modeId);
        View rootView = inflater.inflate( R.layout.devices_adjusted_by_mode, container, false );

        noDevicesLabel = (TextView)rootView.findViewById( R.id.no_device_text );
        saveButton = (Button)rootView.findViewById( R.id.right_button_save_devices_state );
        devicesList = (ListView)rootView.findViewById( R.id.devices_adjusted_by_mode_list );

        ((Button)rootView.findViewById( R.id.left_button_edit_devices_list )).setOnClickListener( new OpenDevicesListener( this ) );

        return rootView;
    }

    // Mine ----------------------------------------------------------------------------------------------------------


    // Variables -------------------------------------------------------------------------------------------------------

    int modeId;
    FragmentManager fragmentManager;
    MainActivity activity;
    Routine mode;

    // UI Elements.
    private Button saveButton;
    private ListView devicesList;
    private TextView noDevicesLabel;
    MultiListener callback = new ModeDevicesSaveCallback( this );
    /**
     * Shared by every adapter that reloadDevices builds; onVisible calls reset on it each time the
     * screen shows.
     */
    private DebouncedClickListener adapterListener = new OpenDeviceDetailListener(this);
    List<DeviceSetting> devicesToAdjust;
    /**
     * The list behind the adapter. It holds Device and Thermostat entries plus the command objects
     * taken from the mode's scene members. It is kept between reloads unless the mode has no scene
     * members.
     */
    List<ObberexJsonObject> devices;
    private DeviceListAdapter adapter;

    /**
     * Merges the mode's scene members, as command objects, into devices. Listed Device entries
     * that equal no member are dropped. Listed Thermostats are matched by id, and a thermostat
     * with no match is dropped. Members that are not yet listed are added. Example: listed [A, T1]
     * and members [A', T1'], where T1' has T1's id. T1' is taken out of the included list, so T1
     * stays and is not added a second time.
     */
    private void loadDevices(){

        mode = getApp().getSession().getCurrentController().getModeManager().getMode( modeId );
        // Devices to scan for that could be included
        if( devices == null || mode.getSceneMembers().size() == 0 ){
            devices = new ArrayList<>();
        }

        // Devices that WERE included
        List<ObberexJsonObject> devicesThatWereIncluded = new ArrayList<>();
        for( DeviceSetting ds : mode.getSceneMembers() ){
            // Device entries below are compared with these objects by equals, through contains;
            // thermostats are compared by id.
            devicesThatWereIncluded.add( ds.toCommand() );
        }

        List<ObberexJsonObject> potentialRemovedDevices = new ArrayList<ObberexJsonObject>();
        for( ObberexJsonObject curElement : devices ){
            if( curElement instanceof Device && !devicesThatWereIncluded.contains( curElement ) ){
                potentialRemovedDevices.add( curElement );
            }

            // A matching member is removed from the included list, so the thermostat already shown
            // is kept and the member is not added again at the end.
            if( curElement instanceof Thermostat ){
                boolean deviceRemoved = true;
                for( int j = 0; j < devicesThatWereIncluded.size(); j++ ){
                    if( curElement.getId().equals( devicesThatWereIncluded.get( j ).getId() ) ){
                        devicesThatWereIncluded.remove( j );
                        deviceRemoved = false;
                        break;
                    }
                }
                if( deviceRemoved ){
                    potentialRemovedDevices.add( curElement );
                }
            }
        }

        // Subtract those from the original device list.
        devices.removeAll( potentialRemovedDevices );

        // Add the ones that are included in the mode.
        for( ObberexJsonObject i : devicesThatWereIncluded ){
            // The contains check stops a member that equals an entry already listed from being
            // added twice.
            if( !devices.contains( i ) ){
                devices.add( i );
            }
        }
    }

    /**
     * A null or empty list hides the list and the save button and shows the no-devices label. The
     * save listener is attached only when there are devices, and a new one replaces it on each
     * reload.
     */
    private void updateVisibility(){
        if( devices == null || devices.size() == 0 ){
            devicesList.setVisibility( View.GONE );
            noDevicesLabel.setVisibility( View.VISIBLE );
            saveButton.setVisibility( View.GONE );
        }
        else{
            devicesList.setVisibility( View.VISIBLE );
            noDevicesLabel.setVisibility( View.GONE );
            saveButton.setVisibility( View.VISIBLE );
            saveButton.setOnClickListener( new SaveModeListener( this ) );
        }
    }

    /**
     * Maps each Device to its settings and each Thermostat to the setting from buildZwaveSetting;
     * entries of any other type are skipped. Null input returns null, and an empty list returns an
     * empty list.
     */
    public List<DeviceSetting> toDeviceModels( List<ObberexJsonObject> deviceJsonObjs ){
        final List<DeviceSetting> devices;

        if( deviceJsonObjs == null ){
            devices = null;
        }
        else {
            devices = new ArrayList<DeviceSetting>();
            for (ObberexJsonObject curJ : deviceJsonObjs) {
                if (curJ instanceof Device) {
                    devices.add(((Device) curJ).toSettings());
                }
                else if( curJ instanceof Thermostat ){
                    devices.add( ((Thermostat)curJ ).buildZwaveSetting() );
                }
            }
        }

        return devices;
    }

    @Override
    public void onVisible(){
        super.onVisible();

        if( adapterListener != null )
        { adapterListener.reset(); }

        // The list is only filled here, not in onCreateView, so its contents depend on onVisible
        // running.
        reloadDevices();
    }

    /**
     * The order matters: loadDevices must fill devices before the adapter is built, and
     * updateVisibility then reads the new list.
     */
    final void reloadDevices(){
        loadDevices();
        adapter = new DeviceListAdapter( activity, devices, true, false, adapterListener, true, ConnectionScope.LOCAL );
        devicesList.setAdapter( adapter );
        updateVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        // Saved so that onCreate can restore the mode id when the fragment is recreated.
        bundle.putInt( KEY_MODE_ID, modeId );
        super.onSaveInstanceState( bundle );
    }

    @Override
    public String getScreenName(){
        return getString( R.string.analytics_screen_modes_devices_config );
    }
}
