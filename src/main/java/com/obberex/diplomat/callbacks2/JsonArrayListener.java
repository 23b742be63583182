/*
 * Callback that is handed a JSONArray from the org.json library.
 */
package com.obberex.diplomat.callbacks2;

import org.json.JSONArray;

public interface JsonArrayListener
{
    public void onJsonReceived(JSONArray array);
}
