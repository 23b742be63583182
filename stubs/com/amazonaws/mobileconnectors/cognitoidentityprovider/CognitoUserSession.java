// Stand-in for the AWS Cognito identity provider's CognitoUserSession: the id and access tokens
// of a signed-in user, valid for an hour.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.Date;

public class CognitoUserSession {

    private final CognitoUserToken idToken;
    private final CognitoUserToken accessToken;

    CognitoUserSession(CognitoUserToken idToken, CognitoUserToken accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public CognitoUserToken getIdToken() {
        return idToken;
    }

    public CognitoUserToken getAccessToken() {
        return accessToken;
    }

    boolean isValid() {
        return new Date().before(accessToken.getExpiration());
    }
}
