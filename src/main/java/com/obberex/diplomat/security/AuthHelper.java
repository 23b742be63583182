package com.obberex.diplomat.security;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.regions.Regions;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide static state: Cognito user pool, session, user details, current user and hub ids.
 */
public class AuthHelper {

	/**
	 * The tag used for logging.
	 */
	public static final String TAG = "AuthHelper_Sign_In";

	public static String getCurrentUser() {
		return currentUser;
	}

	public static void setCurrentUser(String currentUser) {
		AuthHelper.currentUser = currentUser;
	}

	/**
	 * The User pool data - which has all the user details.
	 */
	 private static CognitoUserPool userPool;

	/**
	 * The current user.
	 */
	private static String currentUser;



	/**
	 * The user pool ID in AWS Cognito.
	 */
	private static final String USER_POOL_ID ="USER_POOL_ID_PLACEHOLDER";

	/**
	 * The app client ID that has been configured in user pool.
	 */
	private static final String CLIENT_ID = "CLIENT_ID_PLACEHOLDER";

	/**
	 * The app client secret.
	 */
	private static final String CLIENT_SECRET = "CLIENT_SECRET_PLACEHOLDER";

	/**
	 * The app region.
	 */
	private static final Regions REGION = Regions.US_EAST_2;

	/**
	 * Singleton instance.
	 */
	private static AuthHelper instance;

	/**
	 * The cached session.
	 */
	private static CognitoUserSession session;

	/**
	 * The cached user details.
	 */
	private static CognitoUserDetails userDetails;
	/**
	 * A Set, so adding the same hub id twice keeps a single entry.
	 */
	private static Set<String> hubIds = new HashSet<>();

	/**
	 * One handler instance is shared by every refreshTokens call.
	 */
	static AuthenticationHandler authHandler = new SignInAuthHandler();


	/**
	 * The user pool is initialized in this method.
	 * @param appContext the application context.
	 */
	   public static void init(Context appContext) {
		Log.d(TAG, "init called ");
		// Creates only the missing pieces, so repeat calls keep the existing pool and use
		// appContext only the first time.
		if(instance == null || userPool == null) {
			if (instance == null) {
				instance = new AuthHelper();

			}
			if (userPool == null) {
				Log.d(TAG, "create user Pool ");

				userPool = new CognitoUserPool(appContext, USER_POOL_ID, CLIENT_ID, CLIENT_SECRET, REGION);


			}
		}
	}

	public static CognitoUserPool getUserPool() {
		return userPool;
	}

	public static void setSession(CognitoUserSession s) {
		session = s;
	}

	public static CognitoUserSession getSession() {
		return session;
	}

	public static void setUserDetails(CognitoUserDetails details) {
		userDetails = details;
	}

	public static CognitoUserDetails getUserDetails() {
		return userDetails;
	}

	public static void clearHubs() {
		hubIds.clear();
	}

	public static void addHub(String hid) {
		hubIds.add(hid);
	}

	/**
	 * Keeps the text before the first "(". For example, "User not found (Service: X)" gives "User
	 * not found " with its trailing space. A null or empty message gives "Internal Error".
	 */
	public static String getErrorMessage(Exception ex){
		String errorMessage = "Internal Error";
		
		Log.e("App Error", ex.toString());
		Log.getStackTraceString(ex);

		String msg = ex.getMessage();

		if(msg != null && msg.length() > 0) {
			String[] messageItems = msg.split("\\(");
			errorMessage = messageItems[0];	// keep the text before the first parenthesis

			if(msg != null && msg.length() > 0)    {

			}
		}

		return errorMessage;
	}

	/**
	 * Does nothing until init has created the user pool.
	 */
	public static void refreshTokens(Context authContext,String currentUser  ) {
		Log.d(TAG, "***************refreshTokens*************:");
		Log.d(TAG, "current User :" + currentUser);

		if(AuthHelper.getUserPool() != null) {
			AuthHelper.getUserPool().getUser(currentUser).getSession(authHandler);
		}
	}
}
