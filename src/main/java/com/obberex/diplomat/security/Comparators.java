/*
 * Factory for two case-insensitive sorters: one orders JSON objects by "name", the other orders
 * lists of JSON objects by the "header" of their first element.
 */
package com.obberex.diplomat.security;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

public class Comparators {

    public static Comparator<JSONObject> nameComparator() {
        return new NameComparator();
    }

    public static Comparator<ArrayList<JSONObject>> headerListComparator() {
        return new HeaderListComparator();
    }

}
