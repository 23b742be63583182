/*
 * Hosts the hub migration flow. onCreate adds a HubMigrationReplaceFragment built from the INT_MAC
 * extra to its container under the tag "FRG_HMR" and then closes any connected socket.
 * setBackBlocked lets other code stop the Back key from leaving while it is set.
 */
package com.obberex.diplomat.activities;

import android.os.Bundle;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.hubmigration.HubMigrationReplaceFragment;

public class HubMigrationActivity extends BaseActivity {

    public static final String TAG = "HubMigrationActivity";

    public static final String EXTRA_MAC = "INT_MAC";

    private boolean backBlocked = false;

    /**
     * @return string representing the screen
     */
    @Override
    public String getScreenTag() {
        return TAG;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hubmigration);

        // getExtras()'s result is used directly, so starting this screen without extras throws
        // here.
        Bundle extras = getIntent().getExtras();

        String mac = extras.getString(EXTRA_MAC);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_hubmigration_container,
                        HubMigrationReplaceFragment.newInstance(mac),
                        "FRG_HMR").commit();

        // Disconnects only when a socket manager exists and reports it is connected.
        if (DiplomatApplication.getInstance().getSocketManager() != null &&
                DiplomatApplication.getInstance().getSocketManager().isConnected()) {
            DiplomatApplication.getInstance().getSocketManager().disconnect();
        }
    }

    public void setBackBlocked(boolean backBlocked) {
        this.backBlocked = backBlocked;
    }

    @Override
    public void onBackPressed() {
        // While blocked, Back is swallowed and the screen stays.
        if (!backBlocked) {
            super.onBackPressed();
        }

    }
}
