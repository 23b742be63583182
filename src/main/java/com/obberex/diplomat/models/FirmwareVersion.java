/*
 * Formats the version as coreSoftwareVersion-coreBuildNumber, where a missing field prints as
 * "null".
 */
package com.obberex.diplomat.models;

public class FirmwareVersion extends ObberexJsonObject {
    public String getVersionString() {
        return String.format("%s-%s", (String) get("coreSoftwareVersion"), (String) get("coreBuildNumber"));
    }
}
