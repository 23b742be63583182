/*
 * Builds and starts a support email when the help screen's email control is tapped. It records an
 * analytics press, fills a body template from string resources by replacing numbered placeholders
 * with the app version, controller version, Android ID and user email, then opens a chooser for a
 * mailto SENDTO intent.
 */
package com.obberex.diplomat.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.AppPreferences;

class HelpEmailClickListener implements View.OnClickListener {
    final HelpFragment fragment;

    HelpEmailClickListener(HelpFragment helpFragment) {
        this.fragment = helpFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getApp().trackButtonPressById(R.string.analytics_cat_settings, R.string.analytics_press_email);
        AppPreferences prefs = DiplomatApplication.getInstance().getSession().getStore();
        String helpEmailAddress = this.fragment.getResources().getString(R.string.help_email_address);
        String helpEmailSubject = this.fragment.getResources().getString(R.string.help_email_subject_template);
        String helpEmailBodyTemplate = this.fragment.getResources().getString(R.string.help_email_body_template).replace("$1$", AppVersion.getVersionString());
        // Fallback written into the body when any step of the controller chain below is null,
        // which shows up as a caught NullPointerException.
        String deviceId = "-.-.-";
        try {
            deviceId = DiplomatApplication.getInstance().getSession().getCurrentController().getHandler().getVersionString();
        } catch (NullPointerException e) {
        }
        // Each placeholder is replaced literally; for example a body "hub $2$" becomes "hub -.-.-"
        // when no controller is reachable.
        String helpEmailBody = helpEmailBodyTemplate.replace("$2$", deviceId).replace("$3$", prefs.getAndroidId()).replace("$4$", prefs.getUserEmail());
        // SENDTO with a mailto URI offers only apps that handle email addresses, with the subject
        // and text passed as extras.
        Intent sendEmailIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", helpEmailAddress, null));
        sendEmailIntent.putExtra("android.intent.extra.SUBJECT", helpEmailSubject);
        sendEmailIntent.putExtra("android.intent.extra.TEXT", helpEmailBody);
        this.fragment.startActivity(Intent.createChooser(sendEmailIntent, "Send email"));
    }
}
