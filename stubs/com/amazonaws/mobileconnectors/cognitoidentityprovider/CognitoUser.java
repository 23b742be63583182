// Stand-in for the AWS Cognito identity provider's CognitoUser: the operations on one user of
// the in-memory CognitoUserPool. Each runs on the calling thread and calls its handler before
// returning.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.Account;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;

public class CognitoUser {

    private final String userId;

    CognitoUser(String userId) {
        this.userId = userId;
    }

    /**
     * An open, unexpired session is returned at once. Otherwise the handler is asked for the
     * password, and continuing checks it and opens a session.
     */
    public void getSession(final AuthenticationHandler callback) {
        Account account = CognitoUserPool.account(userId);
        CognitoUserSession session = account == null ? null : account.session;
        if (session != null && session.isValid()) {
            callback.onSuccess(session, null);
            return;
        }
        // An expired session is not refreshed. The handler is asked for the password again,
        // whereas the SDK first tries the session's refresh token, which sessions in this stub do
        // not have.
        callback.getAuthenticationDetails(new AuthenticationContinuation() {
            @Override
            public void continueTask() {
                authenticate(authenticationDetails, callback);
            }
        }, userId);
    }

    private void authenticate(AuthenticationDetails details, AuthenticationHandler callback) {
        String id = details.getUserId() != null ? details.getUserId() : userId;
        Account account = CognitoUserPool.account(id);
        if (account == null) {
            callback.onFailure(CognitoUserPool.error("User does not exist.", "UserNotFoundException"));
        } else if (!account.password.equals(details.getPassword())) {
            callback.onFailure(CognitoUserPool.error("Incorrect username or password.", "NotAuthorizedException"));
        } else if (!account.confirmed) {
            callback.onFailure(CognitoUserPool.error("User is not confirmed.", "UserNotConfirmedException"));
        } else {
            callback.onSuccess(CognitoUserPool.openSession(id, account), null);
        }
    }

    /** The user's attributes; needs an open session. */
    public void getDetails(GetDetailsHandler callback) {
        Account account = CognitoUserPool.account(userId);
        if (account == null) {
            callback.onFailure(CognitoUserPool.error("User does not exist.", "UserNotFoundException"));
        } else if (account.session == null || !account.session.isValid()) {
            callback.onFailure(CognitoUserPool.error("User is not authenticated", "NotAuthorizedException"));
        } else {
            callback.onSuccess(new CognitoUserDetails(new CognitoUserAttributes(account.attributes)));
        }
    }

    /**
     * Confirms the sign-up with the code last sent. forcedAliasCreation concerns aliases shared
     * with other users; the in-memory pool has no aliases.
     */
    public void confirmSignUp(String confirmationCode, boolean forcedAliasCreation, GenericHandler callback) {
        Account account = CognitoUserPool.account(userId);
        if (account == null) {
            callback.onFailure(CognitoUserPool.error("Username/client id combination not found.", "UserNotFoundException"));
        } else if (account.confirmed) {
            callback.onFailure(CognitoUserPool.error("User cannot be confirmed. Current status is CONFIRMED", "NotAuthorizedException"));
        } else if (!account.confirmationCode.equals(confirmationCode)) {
            callback.onFailure(CognitoUserPool.error("Invalid verification code provided, please try again.", "CodeMismatchException"));
        } else {
            account.confirmed = true;
            account.confirmationCode = null;
            account.attributes.put("email_verified", "true");
            callback.onSuccess();
        }
    }

    /** Sends a new confirmation code; the earlier one no longer works. */
    public void resendConfirmationCode(VerificationHandler callback) {
        Account account = CognitoUserPool.account(userId);
        if (account == null) {
            callback.onFailure(CognitoUserPool.error("Username/client id combination not found.", "UserNotFoundException"));
        } else if (account.confirmed) {
            callback.onFailure(CognitoUserPool.error("User is already confirmed.", "InvalidParameterException"));
        } else {
            account.confirmationCode = CognitoUserPool.newCode();
            callback.onSuccess(CognitoUserPool.sendCode("Confirmation", userId, account, account.confirmationCode));
        }
    }

    /**
     * Sends a reset code and hands the handler a continuation; continuing with that code sets the
     * new password.
     */
    public void forgotPassword(final ForgotPasswordHandler callback) {
        final Account account = CognitoUserPool.account(userId);
        if (account == null) {
            callback.onFailure(CognitoUserPool.error("Username/client id combination not found.", "UserNotFoundException"));
            return;
        }
        account.resetCode = CognitoUserPool.newCode();
        callback.getResetCode(new ForgotPasswordContinuation(
                CognitoUserPool.sendCode("Password reset", userId, account, account.resetCode)) {
            @Override
            public void continueTask() {
                if (account.resetCode == null || !account.resetCode.equals(verificationCode)) {
                    callback.onFailure(CognitoUserPool.error("Invalid verification code provided, please try again.", "CodeMismatchException"));
                } else {
                    account.password = password;
                    account.resetCode = null;
                    callback.onSuccess();
                }
            }
        });
    }

    /** Ends the user's session here; its access token stops being valid. */
    public void signOut() {
        Account account = CognitoUserPool.account(userId);
        if (account != null) {
            // Besides dropping the session, this removes its access token from the pool, so
            // emailForAccessToken rejects that token at once. The SDK's signOut only clears the
            // tokens cached on the device, and they stay valid until they expire; globalSignOut is
            // what revokes them.
            CognitoUserPool.endSession(account);
        }
    }
}
