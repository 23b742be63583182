// Stand-in for the AWS Cognito identity provider's AuthenticationContinuation: handed to
// AuthenticationHandler.getAuthenticationDetails; the handler sets the details and continues.
// CognitoUser supplies continueTask (check the password and open a session).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class AuthenticationContinuation {

    protected AuthenticationDetails authenticationDetails;

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public abstract void continueTask();
}
