package com.obberex.diplomat.api;

import android.util.Pair;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.obberex.diplomat.ApiConfig;
import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.BrandSettings;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.category.TileType;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Calls to the director at ApiConfig.apiBaseUrl: which pod serves this app (its URL ends in
 * "/api"), and the brand's settings, one string per TileType name.
 */
public class DirectorApi {

    /**
     * TileType name to setting, from the last settings reply with status 0; null until then.
     */
    public static HashMap<String, String> settings = null;

    /**
     * GET {apiBaseUrl}pod?brand=&version=&schemaVersion=. Body status 0 stores body.podUrl (empty
     * when it sent none) in the session's store and gives value 0. Failures give a pair: 1 when
     * the director was not reached, 2 when it turns this app version away (status 25), 3 for any
     * other status.
     */
    public static void registerPod(final TypedCallback<Integer, Pair<Integer, String>> callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("brand", BrandSettings.brand);
        params.put("version", AppVersion.getVersionString());
        params.put("schemaVersion", BrandSettings.schemaVersion);

        final String url = ApiConfig.apiBaseUrl + "pod";
        DiplomatLog.logDebug("Diplo/DA/RP", "director: " + url);
        client.get(DiplomatApplication.getInstance(), url, params, new PodUrlHandler(callback));
    }

    /**
     * GET {apiBaseUrl}settings?brand=. Fetches when refresh is true or nothing is loaded yet;
     * StoreUrlsHandler keeps the reply.
     */
    public static void fetchSettings(boolean refresh) {
        if (!refresh && settings != null) {
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("brand", BrandSettings.brand);
        client.get(DiplomatApplication.getInstance(), ApiConfig.apiBaseUrl + "settings", params, new StoreUrlsHandler());
    }

    /**
     * Reads body.{TileType name} for every TileType; names missing from the body are left out.
     */
    public static HashMap<String, String> parseSettings(JSONObject response) {
        HashMap<String, String> result = new HashMap<String, String>();
        JSONObject body = response.optJSONObject("body");
        if (body != null) {
            for (TileType type : TileType.values()) {
                if (body.has(type.name())) {
                    result.put(type.name(), body.optString(type.name()));
                }
            }
        }
        return result;
    }

    /**
     * Null when settings are not loaded or hold nothing for the type.
     */
    public static String getSetting(TileType type) {
        HashMap<String, String> current = settings;
        return current == null ? null : current.get(type.name());
    }
}
