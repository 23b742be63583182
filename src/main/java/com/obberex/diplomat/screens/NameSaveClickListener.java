/*
 * Handles the save button on the account edit screen. It checks the first and last name fields,
 * sends nothing when neither name changed, and otherwise sends a JSON PUT to the user endpoint.
 * The clicked view is disabled during the attempt and passed, with the new names, to
 * ChangeNameResponseHandler.
 */
package com.obberex.diplomat.screens;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

class NameSaveClickListener implements View.OnClickListener {
    final AccountEditFragment fragment;
    final String baseUrl;

    NameSaveClickListener(AccountEditFragment accountEditFragment, String str) {
        this.fragment = accountEditFragment;
        this.baseUrl = str;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.lastNameEdit.getWindowToken(), 0);
        // The keyboard is hidden using the last-name field's window token, then the view is
        // disabled so repeated taps cannot start more requests while this one runs.
        v.setClickable(false);
        String firstName = this.fragment.firstNameEdit.getText().toString();
        String lastName = this.fragment.lastNameEdit.getText().toString();
        // An empty name gets a toast, and names equal to the ones the fragment already holds send
        // nothing; both paths enable the view again.
        if (firstName.length() == 0 || lastName.length() == 0) {
            Toast.makeText(this.fragment.getActivity(), "Please check that you correctly entered your name.", 1).show();
            v.setClickable(true);
        } else if (this.fragment.firstName.equals(firstName) && this.fragment.lastName.equals(lastName)) {
            v.setClickable(true);
        } else {
            JSONObject body = new JSONObject();
            // For a base URL B the request goes to B/user.
            String getUrl = String.format("%s/user", this.baseUrl);
            try {
                body.put("givenName", firstName);
                body.put("familyName", lastName);
                StringEntity entity = new StringEntity(body.toString());
                // The request carries the stored device token and Android ID as two custom
                // headers.
                Header[] headers = {new BasicHeader("x-obberex-device-token", this.fragment.getApp().getSession().getStore().getDeviceToken()), new BasicHeader("x-obberex-device-guid", this.fragment.getApp().getSession().getStore().getAndroidId())};
                this.fragment.getApp().getUiFlowController().showBusySpinner(null, null);
                // The busy spinner is shown before the asynchronous PUT; the response handler
                // receives the view and both new names.
                this.fragment.tracker.put(this.fragment.getActivity(), getUrl, headers, entity, "application/json", new ChangeNameResponseHandler(this, firstName, lastName, v));
            } catch (Exception e) {
                // Covers JSON and entity-encoding errors raised while building the request; the
                // user sees a toast.
                e.printStackTrace();
                Toast.makeText(this.fragment.getActivity(), "Sorry, couldn't change name", 1).show();
            }
        }
    }
}
