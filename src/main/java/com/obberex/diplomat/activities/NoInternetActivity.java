package com.obberex.diplomat.activities;

import android.os.Bundle;
import android.widget.Button;

import com.legrand.intuity.R;

/**
 * Shown while the device has no network connection. BaseActivity's connectivity receiver opens it
 * when the network drops and leaves it for PreflightActivity when the network comes back.
 */
public class NoInternetActivity extends BaseActivity {

    public static final String TAG = "NoInternetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.no_internet);
        setContentView(R.layout.activity_nointernet);

        ((Button)findViewById(R.id.button_nointernet_settings)).setOnClickListener(new WifiSettingsClickListener(this));
    }

    @Override
    public String getScreenTag() {
        return TAG;
    }
}
