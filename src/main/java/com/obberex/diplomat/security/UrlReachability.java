/*
 * Tests whether a host answers HTTP by sending a HEAD request, optionally with Basic
 * authentication, and counting a set of response codes as reachable. Any IOException, including a
 * timeout, makes the result false.
 */
package com.obberex.diplomat.security;

import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlReachability {

    public static boolean isReachable(String url,  int  timeOutValue)
    {
        return isReachableWithAuth(url, timeOutValue,  null, null);
    }



    public static boolean isReachableWithAuth(String url,  int  timeOutValue, String authUser, String authPwd)
    {
        boolean reachable = false;

        int responseCode;

        if (!url.contains("http://") && !url.contains("https://"))
            url = "http://" + url;


        try {

           HttpURLConnection connection = (HttpURLConnection) (new URL(url).openConnection());

            // The same value, in milliseconds, bounds both the connect phase and the read phase.
            connection.setConnectTimeout(timeOutValue);
            connection.setReadTimeout(timeOutValue);
            connection.setRequestMethod("HEAD");


            // Both user and password must be non-null; otherwise the request goes out without an
            // Authorization header.
            if(authUser !=null && authPwd!= null)
            {
                String basicAuth = "Basic " + Base64.encodeToString((authUser + ":" + authPwd).getBytes(), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", basicAuth);

            } else
            {
                DiplomatLog.logDebug("Diplo/NU", "no basic auth!");
            }

            responseCode = connection.getResponseCode();

            DiplomatLog.logDebug("Diplo/NU", "responseCode: " + String.valueOf(responseCode));

            // Any 2xx or 3xx code counts as reachable, and so do 404 and 501. For example, 404
            // gives true, while 401 or 500 give false.
            reachable = ((200 <= responseCode && responseCode <= 399) || responseCode == HttpURLConnection.HTTP_NOT_IMPLEMENTED
                    || responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode == HttpURLConnection.HTTP_MOVED_TEMP );



        } catch (IOException e) {

            DiplomatLog.logDebug("Diplo/NU/P", "IOException for the httpurlconnection");
            DiplomatLog.logDebug("Diplo/NU/P", e.toString());

            reachable = false;

        }


        return reachable;

    }


}
