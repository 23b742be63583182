/*
 * Sorts advanced-info rows by key with case-sensitive string comparison; null pairs sort after
 * every non-null pair.
 */
package com.obberex.diplomat.devicesetup;

import android.util.Pair;

import java.util.Comparator;

class PairKeyComparator implements Comparator {
    final DeviceAdvancedInfoFragment fragment;

    PairKeyComparator(DeviceAdvancedInfoFragment deviceAdvancedInfoFragment) {
        this.fragment = deviceAdvancedInfoFragment;
    }

    @Override
    public int compare(Object object, Object object2) {
        return this.comparePairs((Pair)object, (Pair)object2);
    }

    public int comparePairs(Pair<String, String> pair, Pair<String, String> pair2) {
        if (pair == null) {
            return 1;
        }
        if (pair2 == null) {
            return -1;
        }
        // Keys from buildInfoRows are literals or built by concatenation, so they are never null.
        return pair.first.compareTo(pair2.first);
    }
}
