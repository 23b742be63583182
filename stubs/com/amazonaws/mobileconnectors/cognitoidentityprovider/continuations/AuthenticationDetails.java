// Stand-in for the AWS Cognito identity provider's AuthenticationDetails: the user name and
// password a sign-in hands to its AuthenticationContinuation.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

public class AuthenticationDetails {

    private final String userId;
    private final String password;

    /**
     * validationData is for the pool's sign-in triggers; the in-memory pool has none.
     */
    public AuthenticationDetails(String userId, String password, Map<String, String> validationData) {
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
