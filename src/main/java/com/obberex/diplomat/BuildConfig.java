package com.obberex.diplomat;

public final class BuildConfig {
    public static final boolean debug = false;
    public static final String applicationId = "com.legrand.intuity";
    public static final String buildType = "release";
    public static final String flavor = "examplebrand";
    public static final int versionCode = 1522765045;
    public static final String versionName = "2.5.1";
}
