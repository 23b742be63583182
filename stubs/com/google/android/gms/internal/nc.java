// Stand-in for Google Play services' internal preconditions helper, under the name the code
// uses (com.google.android.gms.internal.nc): a(value, message) returns value, or throws
// NullPointerException with the message when value is null.
package com.google.android.gms.internal;

public class nc {

    public static <T> T a(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
