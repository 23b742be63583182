/*
 * Receives the result of one hub certificate fetch. An error arrives as a status/message pair,
 * which is logged before signalling failure. A JSON body has its "ca" and "client_bks" fields
 * written to the hub's .der and .bks cache files before signalling success.
 */
package com.obberex.diplomat.security;

import android.util.Pair;

import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Controller;

import org.json.JSONObject;

final class CertificateFetchCallback implements TypedCallback {
    final Controller hub;
    final DualListener callback;

    CertificateFetchCallback(Controller hub, DualListener callback) {
        this.hub = hub;
        this.callback = callback;
    }

    @Override
    public void onKeyReceived(Object object) {
        reportError((Pair<Integer, String>) object);
    }

    @Override
    public void onValueReceived(Object object) {
        storeCertificates((JSONObject) object);
    }

    public void storeCertificates(JSONObject bodyJSON) {
        String caBody = bodyJSON.optString("ca");
        String idBody = bodyJSON.optString("client_bks");

        // Both files are named after the hub name, which is what hasCachedCertificates and
        // createSocketFactory look up later.
        HubCertificates.cacheHubCertificate(hub.getName(), caBody);
        HubCertificates.cacheClientIdentity(hub.getName(), idBody);

        callback.onPrimary();
    }

    public void reportError(Pair<Integer, String> p) {
        DiplomatLog.logDebug("Diplo/ZSM/RCFHIN", String.format("received error: %d, %s",
                p.first, p.second));
        callback.onSecondary();
    }
}
