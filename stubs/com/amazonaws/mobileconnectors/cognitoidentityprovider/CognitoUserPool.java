// Stand-in for the AWS Cognito identity provider's CognitoUserPool: an in-memory user pool on
// this machine. The users live in static maps, so every CognitoUserPool instance in the process
// sees the same users. Codes are "sent" by writing them to the log (android.util.Log, tag
// "CognitoUserPool") and to System.out, one line each:
//   "Confirmation code for <user>: <code>"   (sign-up, resend)
//   "Password reset code for <user>: <code>" (forgot password)
// Errors reach the handlers as AmazonClientException whose message names the service's error
// code, e.g. "User is not confirmed. (Service: AmazonCognitoIdentityProvider; Error Code:
// UserNotConfirmedException)".
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CognitoUserPool {

    static final String TAG = "CognitoUserPool";

    /** How long a session's tokens stay valid. */
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

    /** One user of the pool. */
    static class Account {
        String password;
        final Map<String, String> attributes = new HashMap<String, String>();
        boolean confirmed;
        String confirmationCode;
        String resetCode;
        volatile CognitoUserSession session;
    }

    /** Users by user name. */
    private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();

    /** User name by the access token of the user's open session. */
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

    private static final SecureRandom random = new SecureRandom();

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
        Log.d(TAG, "In-memory user pool " + userPoolId + " (" + region + ")");
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(userId);
    }

    /**
     * Adds an unconfirmed user and sends the confirmation code to the user's email. validationData
     * is for the pool's sign-up triggers; the in-memory pool has none.
     */
    public void signUp(String userId, String password, CognitoUserAttributes userAttributes,
            Map<String, String> validationData, SignUpHandler callback) {
        Account account = new Account();
        account.password = password;
        account.attributes.putAll(userAttributes.getAttributes());
        account.attributes.put("sub", UUID.randomUUID().toString());
        account.confirmationCode = newCode();
        if (accounts.putIfAbsent(userId, account) != null) {
            callback.onFailure(error("User already exists", "UsernameExistsException"));
            return;
        }
        CognitoUserCodeDeliveryDetails delivery = sendCode("Confirmation", userId, account, account.confirmationCode);
        callback.onSuccess(getUser(userId), false, delivery);
    }

    /**
     * The email of the user whose open, unexpired session holds this access token; null for any
     * other token.
     */
    public static String emailForAccessToken(String accessToken) {
        String userId = accessToken == null ? null : accessTokens.get(accessToken);
        Account account = account(userId);
        CognitoUserSession session = account == null ? null : account.session;
        if (session == null || !session.isValid() || !accessToken.equals(session.getAccessToken().getJWTToken())) {
            return null;
        }
        return account.attributes.get("email");
    }

    /**
     * For the cloud stand-in, whose PUT /user/password changes the password here: sets the new
     * password of the user with this email when the old one is right; false otherwise.
     */
    public static boolean changePassword(String email, String oldPassword, String newPassword) {
        for (Account account : accounts.values()) {
            if (email.equalsIgnoreCase(account.attributes.get("email")) && account.password.equals(oldPassword)) {
                account.password = newPassword;
                return true;
            }
        }
        return false;
    }

    /**
     * For the cloud stand-in, which names its accounts after the users: the attribute of the user
     * with this email; null when there is no such user or attribute.
     */
    public static String attribute(String email, String name) {
        for (Account account : accounts.values()) {
            if (email.equalsIgnoreCase(account.attributes.get("email"))) {
                return account.attributes.get(name);
            }
        }
        return null;
    }

    static Account account(String userId) {
        return userId == null ? null : accounts.get(userId);
    }

    /** Replaces the user's session with a new one holding fresh random tokens. */
    static CognitoUserSession openSession(String userId, Account account) {
        endSession(account);
        Date expiration = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        CognitoUserSession session = new CognitoUserSession(
                new CognitoUserToken(newToken(), expiration), new CognitoUserToken(newToken(), expiration));
        account.session = session;
        accessTokens.put(session.getAccessToken().getJWTToken(), userId);
        return session;
    }

    static void endSession(Account account) {
        CognitoUserSession session = account.session;
        if (session != null) {
            accessTokens.remove(session.getAccessToken().getJWTToken());
            account.session = null;
        }
    }

    /** Writes the code to the log and returns where it was "sent": the user's email. */
    static CognitoUserCodeDeliveryDetails sendCode(String kind, String userId, Account account, String code) {
        String line = kind + " code for " + userId + ": " + code;
        Log.i(TAG, line);
        System.out.println(TAG + ": " + line);
        return new CognitoUserCodeDeliveryDetails(account.attributes.get("email"), "EMAIL", "email");
    }

    static String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static String newToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        return token.toString();
    }

    static AmazonClientException error(String message, String errorCode) {
        return new AmazonClientException(message + " (Service: AmazonCognitoIdentityProvider; Error Code: " + errorCode + ")");
    }
}
