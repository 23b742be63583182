// Stand-in for the AWS Cognito identity provider's user tokens (CognitoAccessToken,
// CognitoIdToken): an opaque random token and its expiry. The pool can tell which user an access
// token belongs to (CognitoUserPool.emailForAccessToken).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.Date;

public class CognitoUserToken {

    private final String token;
    private final Date expiration;

    CognitoUserToken(String token, Date expiration) {
        this.token = token;
        this.expiration = expiration;
    }

    public String getJWTToken() {
        return token;
    }

    public Date getExpiration() {
        return expiration;
    }
}
