// Stand-in for the AWS Cognito identity provider's CognitoDevice: a remembered device, passed
// to AuthenticationHandler.onSuccess. The in-memory pool tracks no devices and passes null.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
