package com.obberex.diplomat.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

/**
 * Confirm button of the leave-app prompt. It opens the Bose SoundTouch page of the Play Store.
 */
class PlayStoreClickListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;
    final FragmentActivity activity;

    PlayStoreClickListener(BaseFragment baseFragment, FragmentActivity activity) {
        this.fragment = baseFragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bose.soundtouch")));
    }
}
