/*
 * Lists the triggers of one mode, read from the mode manager of the session's current controller.
 * populateList reads the triggers, binds them to a new adapter and switches between the list and
 * an empty-state label; it runs each time the view is created. The add button pushes a trigger
 * configuration screen for this mode. modeId and mode are inherited fields; the add listener reads
 * them through this fragment.
 */
package com.obberex.diplomat.modes.edit;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.adapters.TriggerListAdapter;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.List;

public class ModeTriggersFragment extends BaseModeEditFragment{

    public static final String TAG = "FRG_MTTMDF";

    private TriggerListAdapter adapter;

    private ListView triggersList;
    private TextView noTriggersLabel;
    private List<ActivityModel> triggers;
    /**
     * Set in onAttach from a cast to MainActivity and passed to the adapter as its context.
     */
    private FragmentActivity activity;

    //Static ----------------------------------------------------------------------------------------------------------

    public static ModeTriggersFragment newInstance(final int modeId){

        final ModeTriggersFragment newFragment = new ModeTriggersFragment();

        Bundle args = new Bundle();
        // Stored under "modeID", the same key the other mode screens here use.
        args.putInt("modeID", modeId);

		newFragment.setArguments(args);

		return newFragment;
    }

    //Android ---------------------------------------------------------------------------------------------------------

    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );

        // The cast requires a MainActivity host; any other host throws ClassCastException.
        this.activity = (MainActivity)activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The base view creation runs first, but its result is not used; this layout is inflated
        // instead.
        super.onCreateView( inflater, container, savedInstanceState );
        DiplomatLog.logDebug( "Diplo/MTLF/OCV", "Called!!" );

        View root = inflater.inflate( R.layout.fragment_mode_list_triggers, container, false );

        triggersList = (ListView)root.findViewById( R.id.list_triggers_associated_with_mode );
        noTriggersLabel = (TextView)root.findViewById( R.id.no_trigger_added_label );

        // This must come after both views are found, because populateList sets the adapter and the
        // visibility on them.
        populateList();

        ( (Button)root.findViewById( R.id.add_trigger_button ) ).setOnClickListener( addButtonListener );

        return root;
    }

    //Mine ------------------------------------------------------------------------------------------------------------

    View.OnClickListener addButtonListener = new AddTriggerClickListener( this );

    /**
     * The two branches cover every case: any triggers show the list, and null or none show the
     * label.
     */
    private void updateListVisibility(){
        if( triggers != null && triggers.size() > 0 ){
            noTriggersLabel.setVisibility( View.GONE );
            triggersList.setVisibility( View.VISIBLE );
        }
        else if( triggers == null || triggers.size() == 0 ){
            noTriggersLabel.setVisibility( View.VISIBLE );
            triggersList.setVisibility( View.GONE );
        }
    }

    @Override
    protected void populateList(){
        DiplomatLog.logDebug( "Diplo/MTLF/RV", "REFRESHING MUH VIEW!!!!" );
        // Triggers are read again from the mode manager on every call, so the list matches what
        // the manager holds right now.
        triggers = getApp().getSession().getCurrentController().getModeManager().getMode( modeId ).getTriggers();
        adapter = new TriggerListAdapter( activity, triggers, mode );
        triggersList.setAdapter( adapter );
        updateListVisibility();
    }

    @Override
    public String getScreenName(){
        return getString( R.string.analytics_screen_modes_triggers_config );
    }

}
