// Stand-in for the AWS Cognito identity provider's GenericHandler: success or failure of a
// call with no result (confirm sign-up).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

public interface GenericHandler {

    void onSuccess();

    void onFailure(Exception exception);
}
