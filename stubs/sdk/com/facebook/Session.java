// Stand-in for the Facebook Android SDK 3.x Session: signs in the user set by setUser, no network.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static Session sActive;
    static String sUserId, sUserName, sUserEmail;

    private SessionState mState = SessionState.CREATED;
    private StatusCallback mCallback;
    private final List<String> mPermissions = new ArrayList<String>();

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        List<String> mPermissions = new ArrayList<String>();
        StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            mPermissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        List<String> mPermissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            mPermissions = permissions;
        }
    }

    // The signed-in account (the only addition to the SDK's members); a null id signs out.
    public static void setUser(String id, String name, String email) {
        sUserId = id;
        sUserName = name;
        sUserEmail = email;
    }

    /**
     * The context is ignored here, whereas the SDK uses it to read the application id from the
     * app's metadata.
     */
    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return sActive;
    }

    public static void setActiveSession(Session session) {
        sActive = session;
    }

    // Without login UI a session opens only for a signed-in user (as from a cached token).
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (sUserId == null && !allowLoginUI)
            return null;
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public void openForRead(OpenRequest request) {
        mCallback = request.mCallback;
        mState = SessionState.OPENING;
        if (sUserId != null) {
            mPermissions.addAll(request.mPermissions);
            post(SessionState.OPENED, null);
        }
        else
            post(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No account signed in"));
    }

    /**
     * Permissions are added at once with no dialog; the SDK first asks the user through its login
     * UI.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        mPermissions.addAll(request.mPermissions);
        post(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    /**
     * Always false here; the SDK handles the login activity's result and returns whether it did.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void close() {
        mState = SessionState.CLOSED;
        post(SessionState.CLOSED, null);
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public boolean isClosed() {
        return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
    }

    public List<String> getPermissions() {
        return mPermissions;
    }

    // The state change reaches the callback on the main thread, as the SDK's does.
    private void post(final SessionState state, final Exception exception) {
        runOnMain(new Runnable() {
            public void run() {
                mState = state;
                if (mCallback != null)
                    mCallback.call(Session.this, state, exception);
            }
        });
    }

    static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
