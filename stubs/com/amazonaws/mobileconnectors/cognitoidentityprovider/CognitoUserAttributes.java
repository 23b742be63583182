// Stand-in for the AWS Cognito identity provider's CognitoUserAttributes: a user's attributes
// by name (email, custom:firstname ...).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserAttributes {

    private final Map<String, String> attributes = new HashMap<String, String>();

    public CognitoUserAttributes() {
    }

    CognitoUserAttributes(Map<String, String> attributes) {
        this.attributes.putAll(attributes);
    }

    public void addAttribute(String attributeName, String attributeValue) {
        attributes.put(attributeName, attributeValue);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
