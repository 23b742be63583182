/*
 * Holds the app's own version as fixed major, minor and patch numbers and checks a dotted version
 * string against it.
 */
package com.obberex.diplomat;

public class AppVersion {

    public static final int major = 7;
    public static final int minor = 7;
    public static final int patch = 9;

    public static String getVersionString() {
        return String.format("%d.%d.%d", major, minor, patch);
    }
    
    /**
     * Compatible only when the first two dot-separated parts equal major and minor, so "7.7.2"
     * passes and "7.8.0" fails; patch is ignored. A string with fewer than two parts or a
     * non-numeric part throws instead of returning false.
     */
    public static boolean isCompatibleVersion(String string) {
        String[] split = string.split("\\.");
        Integer apiMajorVersion  = new Integer(split[0]);
        Integer apiMinorVersion  = new Integer(split[1]);

        //check hub's API minor and major versions
        if(apiMajorVersion.equals(new Integer(AppVersion.major))&&apiMinorVersion.equals(new Integer(AppVersion.minor))) 
            return true;
        
        return false;
    }
}
