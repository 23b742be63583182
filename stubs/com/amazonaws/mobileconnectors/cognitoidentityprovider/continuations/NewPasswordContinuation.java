// Stand-in for the AWS Cognito identity provider's NewPasswordContinuation: the
// NEW_PASSWORD_REQUIRED challenge, answered with a password and user attributes. The in-memory
// pool issues no challenges, so nothing here creates one.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.HashMap;
import java.util.Map;

public abstract class NewPasswordContinuation extends ChallengeContinuation {

    protected String password;
    protected final Map<String, String> userAttributes = new HashMap<String, String>();

    protected NewPasswordContinuation() {
        super("NEW_PASSWORD_REQUIRED");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserAttribute(String attributeName, String attributeValue) {
        userAttributes.put(attributeName, attributeValue);
    }
}
