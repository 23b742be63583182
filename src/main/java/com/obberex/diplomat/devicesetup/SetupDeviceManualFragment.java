/*
 * Wizard step 3 of 5 that shows manual setup instructions for one device protocol with authorize
 * and add-device buttons. The protocol picks the layout and is kept in the saved-state bundle. On
 * resume, when the layout has an authorize button, the account-link check runs and
 * LinkCheckCallback sets singleAccountOnly and calls updateButtons. Authorize asks for an auth
 * code, and OAuthUrlCallback hands it to openOAuthPage, which opens the pod's connect URL with a
 * VIEW intent; add-device pushes DeviceSearchFragment.
 */
package com.obberex.diplomat.devicesetup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.security.DiplomatLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SetupDeviceManualFragment extends com.obberex.diplomat.screens.WizardFragment
{
    private Button authorizeButton;
    private Button addDeviceButton;
    /**
     * Set in onCreateView from whether the layout has an authorize button; it gates the link check
     * in onResume and the branch in updateButtons.
     */
    private boolean canAuthorize = true;

    /**
     * Written by LinkCheckCallback: true when the link info says multiple account links aren't
     * allowed or that field can't be read, false on a link-check error.
     */
    boolean singleAccountOnly = false;

    private static final String NEST_PROTOCOL = "Nest";

    private String protocol;

    /**
     * Used on recreation; the protocol then comes back in onCreate.
     */
    public SetupDeviceManualFragment() {}
    public SetupDeviceManualFragment(String protocol)
    {
        setRootFragment(false);
        setActionbarBackgroundLevel(2);
        setCurrentStep(3);
        setTotalSteps(5);

        this.protocol = protocol;
    }
    /**
     * Exact, case-sensitive match of the protocol name; null, empty or unknown names get the
     * generic layout, e.g. "Hue" gives the Hue layout and "hue" the generic one.
     */
    private static int getLayoutForProtocol(String protocol)
    {
        int layout = R.layout.fragment_setupdevice_manual;

        if(protocol == null || protocol.isEmpty())
        {
            return layout;
        }

        if(protocol.equals("Jawbone"))
        {
            layout = R.layout.fragment_setupdevice_manual_jawbone;
        }
        else if(protocol.equals(NEST_PROTOCOL))
        {
            layout = R.layout.fragment_setupdevice_manual_nest;
        }
        else if(protocol.equals("Hue"))
        {
            layout = R.layout.fragment_setupdevice_manual_hue;
        }
        else if(protocol.equals("Honeywell"))
        {
            layout = R.layout.fragment_setupdevice_manual_honeywell;
        }
        else if(protocol.equals("D-Link"))
        {
            layout = R.layout.fragment_setupdevice_manual_dlink;
        }

        return layout;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            protocol = savedInstanceState.getString("protocol");
        }
    }
    @Override public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("protocol", protocol);
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Layouts differ per protocol, so the instructions view and the authorize button may be
        // absent and are null-checked; the add-device button must exist in every layout.
        View v = inflater.inflate(getLayoutForProtocol(getProtocol()), container, false);

        TextView instructions = (TextView)v.findViewById(R.id.setup_device_instructions);

        if(getProtocol() != null)
        {
            if(TextUtils.equals(getProtocol(), NEST_PROTOCOL))
            {
                if(instructions != null)
                {
                    // Only the Nest instructions scroll inside their TextView.
                    instructions.setMovementMethod(new ScrollingMovementMethod());
                }
            }
        }

        authorizeButton = (Button)v.findViewById(R.id.setup_device_authorize_device);

        if(authorizeButton != null)
        {
            canAuthorize = true;
            authorizeButton.setOnClickListener(new AuthorizeClickListener2(this));
        }
        else
        {
            canAuthorize = false;
        }

        addDeviceButton = (Button)v.findViewById(R.id.setup_device_add_device);
        addDeviceButton.setOnClickListener(new AddDeviceClickListener2(this));

        return v;
    }

    /**
     * Add-device is enabled and authorize disabled only when the layout can authorize and
     * singleAccountOnly is true; otherwise the reverse, e.g. canAuthorize true with
     * singleAccountOnly false enables authorize and disables add-device.
     */
    final void updateButtons()
    {
        if(canAuthorize && isSingleAccountOnly())
        {
            enableButton(addDeviceButton);
            disableButton(authorizeButton);
        }
        else
        {
            enableButton(authorizeButton);
            disableButton(addDeviceButton);
        }
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    private boolean isSingleAccountOnly()
    {
        return singleAccountOnly;
    }

    private void checkAccountLinks(String protocol)
    {
        ApiClient.fetchAccountLink(protocol, new LinkCheckCallback(this));
    }
    final void requestOAuthUrl(String protocol)
    {
        // The protocol isn't sent with the request; OAuthUrlCallback holds it for openOAuthPage.
        ApiClient.fetchAuthCode(1, new OAuthUrlCallback(this, protocol));
    }
    /**
     * Builds pod URL + "/" + lowercased protocol + "/oauth/connect?ac=" + URL-encoded code +
     * "&br=3", e.g. protocol "Nest" gives a "/nest/oauth/connect" path.
     */
    final void openOAuthPage(String protocol, String code)
    {
        String systemUrl = getApp().getSession().getStore().getPodUrl();

        // String.replace removes every "/api" in the pod URL, not only a trailing one.
        systemUrl = systemUrl.replace("/api", "");

        try
        {
            String url = String.format("%s/%s/oauth/connect?ac=%s&br=%s", systemUrl, protocol.toLowerCase(), URLEncoder.encode(code, "UTF-8"), "3");

            // the auth code is left out of the log
            DiplomatLog.logDebug("Diplo/ZDF/OBFAA", String.format("%s/%s/oauth/connect", systemUrl, protocol.toLowerCase()));

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // The code can arrive after the fragment is detached; startActivity needs an attached
            // fragment, so it is skipped then.
            if(isAdded())
            {
                startActivity(intent);
            }
        }
        catch(UnsupportedEncodingException uee)
        {
            uee.printStackTrace();
        }
    }
    /**
     * Pushes DeviceSearchFragment for this protocol over frame_content, tagged and back-stacked
     * under its title, and runs the transaction at once.
     */
    final void goToDeviceSearch()
    {
        DiplomatLog.logDebug("/SetupDeviceManualFragment/goToDeviceSearchFragment/", "Sending mProtocol: " + protocol);

        BaseFragment fragment = new DeviceSearchFragment(protocol);
        fragment.setTitle(getResources().getString(R.string.device_addition_lookfor));
        fragment.setSubtitle(null);

        String tag = fragment.getTitle().toString();

        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, fragment, tag).addToBackStack(tag).commit();
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so coming back from the OAuth page starts a new link check and
        // refreshes the buttons.
        if(canAuthorize)
        {
            checkAccountLinks(getProtocol());
        }
    }

    /**
     * Null buttons are ignored, which covers layouts without an authorize button.
     */
    private void disableButton(Button button)
    {
        if(button != null)
        {
            button.setEnabled(false);
            button.setClickable(false);
        }
    }
    private void enableButton(Button button)
    {
        if(button != null)
        {
            button.setEnabled(true);
            button.setClickable(true);
        }
    }
}
