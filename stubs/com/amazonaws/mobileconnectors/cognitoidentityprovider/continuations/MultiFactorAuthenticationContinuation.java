// Stand-in for the AWS Cognito identity provider's MultiFactorAuthenticationContinuation: the
// MFA step of a sign-in. The in-memory pool has no MFA, so nothing here creates one.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class MultiFactorAuthenticationContinuation {
}
