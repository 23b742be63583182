/*
 * Permission names built by appending a fixed suffix to BuildConfig.applicationId.
 */
package com.obberex.diplomat;

public final class PermissionConstants {

    public static final class Permission {
        public static final String c2dMessagePermission = BuildConfig.applicationId + ".permission.C2D_MESSAGE";
        public static final String uaDataPermission = BuildConfig.applicationId + ".permission.UA_DATA";
    }
}
