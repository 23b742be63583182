/*
 * Orders JSON objects case-insensitively by their "name" string, so "apple" sorts before "Banana".
 * A null object on either side compares as equal to anything.
 */
package com.obberex.diplomat.security;

import java.util.Comparator;

import org.json.JSONObject;

final class NameComparator implements Comparator<JSONObject> {

    @Override
    public int compare(JSONObject object1, JSONObject object2) {
        return compareNames(object1, object2);
    }

    public int compareNames(JSONObject object1, JSONObject object2) {
        int result = 0;

        if (null != object1 && null != object2) {
            String alpha = object1.optString("name");
            String beta = object2.optString("name");
            if (null != alpha && null != beta) {
                result = alpha.compareToIgnoreCase(beta);
            }
        }

        return result;
    }
}
