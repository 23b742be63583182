/*
 * Holds one step of a setup flow: image URL, description, operation, step number and whether the
 * step requires authorization. loadFromJson fills these from a JSON object, building the image URL
 * from a supplied base.
 */
package com.obberex.diplomat.models;

import org.json.JSONObject;

public class SetupStep {

    private String description;

    private String imageUrl;

    private String operation;

    private int step;

    /**
     * The AuthMode is set from the value of the key "action" under the
     * metadata JSONObject.
     */
    private AuthMode authMode;

    public SetupStep() {
    }

    public SetupStep(String imageUrl, String description) {
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setAuthMode(String mode) {
        // Only the exact string "authorize" selects AUTHORIZE, and any other value gives NONE; a
        // null mode throws.
        if (mode.equals("authorize")) {
            authMode = AuthMode.AUTHORIZE;
            return;
        }
        authMode = AuthMode.NONE;

    }

    public boolean isAuthorize() {
        // Until setAuthMode runs, authMode is null and this returns false.
        return authMode == AuthMode.AUTHORIZE;
    }

    public void loadFromJson(JSONObject json, String baseUrl) {
        // The image path follows the base URL and a slash; a missing image_url leaves just the
        // base URL and slash.
        setImageUrl(baseUrl + "/" + json.optString("image_url"));
        setDescription(json.optString("description"));
        // Step defaults to 1 when absent or not numeric.
        setStep(json.optInt("step", 1));
        setOperation(json.optString("operation"));
        // Without a metadata object, authMode keeps its previous value; metadata lacking "action"
        // gives NONE.
        if (json.optJSONObject("metadata") != null) {
            setAuthMode(json.optJSONObject("metadata").optString("action"));
        }

    }

    private static enum AuthMode {
        NONE, AUTHORIZE
    }
}
