// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): it hands the login
// answer, which arrives in the activity's onActivityResult, to the callback registered by LoginManager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    public FacebookCallback<LoginResult> callback;

    /** RESULT_OK is a success, RESULT_CANCELED a cancel, anything else an error (extra "error"). */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK is a success here, without reading the intent or setting a token,
            // unlike the Facebook SDK.
            callback.onSuccess(new LoginResult());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            String error = data == null ? null : data.getStringExtra("error");
            callback.onError(new FacebookException(error == null ? "Login failed" : error));
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
