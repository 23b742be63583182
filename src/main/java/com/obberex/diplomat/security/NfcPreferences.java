/*
 * Persists one integer under a single key in a private preferences file so it survives restarts;
 * clear wipes the whole file, not just that key.
 */
package com.obberex.diplomat.security;

import android.content.Context;
import android.content.SharedPreferences;

public class NfcPreferences {

    private static final String SHARED_PREFS_NAME = "com.obberex.diplomat.nfc_cache";

    private static final String NFC_ADAPTER_KEY = "nfc_adapter";

   static public void saveAdapter(final Context context, final Integer value) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The value is unboxed here, so passing a null Integer throws NullPointerException.
        editor.putInt(NFC_ADAPTER_KEY,value.intValue());
        // apply writes to disk in the background, but a following loadAdapter already sees the new
        // value in memory.
        editor.apply();
    }
    static public int loadAdapter(final Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Returns -1 when nothing has been saved or after clear has run.
        return pref.getInt(NFC_ADAPTER_KEY,-1);
    }

    static public void clear(final Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }
}
