/*
 * Stand-in for the Facebook sign-in (a sign-in service, not rebuilt). Signing in reports onCancel
 * unless a caller has named a stand-in user with useStandInUser; then onSuccess with that user's
 * token.
 */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static String standInUserId;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Names the user that the next sign-ins succeed as; null makes them cancelled again. */
    public static void useStandInUser(String userId) {
        standInUserId = userId;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        Log.i("LoginManager", "logOut");
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "logIn " + permissions);
        if (standInUserId == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken("token-" + standInUserId, standInUserId)));
        }
    }
}
