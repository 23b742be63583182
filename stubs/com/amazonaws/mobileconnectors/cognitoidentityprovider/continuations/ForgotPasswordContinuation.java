// Stand-in for the AWS Cognito identity provider's ForgotPasswordContinuation: handed to
// ForgotPasswordHandler.getResetCode with where the code went; the caller sets the code and
// the new password and continues. CognitoUser supplies continueTask (check the code, set the
// password).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public abstract class ForgotPasswordContinuation {

    private final CognitoUserCodeDeliveryDetails parameters;
    protected String password;
    protected String verificationCode;

    protected ForgotPasswordContinuation(CognitoUserCodeDeliveryDetails parameters) {
        this.parameters = parameters;
    }

    public CognitoUserCodeDeliveryDetails getParameters() {
        return parameters;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public abstract void continueTask();
}
