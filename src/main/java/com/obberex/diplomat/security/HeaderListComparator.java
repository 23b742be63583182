/*
 * Orders lists of JSON objects case-insensitively by the "header" string of each list's first
 * element.
 */
package com.obberex.diplomat.security;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

final class HeaderListComparator implements Comparator<ArrayList<JSONObject>> {

    @Override
    public int compare(ArrayList<JSONObject> object1, ArrayList<JSONObject> object2) {
        return compareHeaders(object1, object2);
    }

    public int compareHeaders(ArrayList<JSONObject> object1, ArrayList<JSONObject> object2) {
        int result = 0;
        JSONObject head1, head2;
        String alpha, beta;
        // A null or empty list on either side compares as equal, so such lists get no fixed
        // position. For example ["Zed"] against [] gives 0, while ["Zed"] against ["abc"] gives a
        // positive result.
        if (null != object1 && 0 < object1.size() && null != object2 && 0 < object2.size()) {
            head1 = object1.get(0);
            head2 = object2.get(0);
            alpha = head1.optString("header");
            beta = head2.optString("header");
            if (null != alpha && null != beta) {
                result = alpha.compareToIgnoreCase(beta);
            }
        }
        return result;
    }
}
