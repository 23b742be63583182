// Stand-in for the AWS Cognito identity provider's ForgotPasswordHandler: the steps of
// CognitoUser.forgotPassword (code sent, password reset, failure).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;

public interface ForgotPasswordHandler {

    void onSuccess();

    void getResetCode(ForgotPasswordContinuation continuation);

    void onFailure(Exception exception);
}
