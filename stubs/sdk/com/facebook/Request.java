// Stand-in for the Facebook Android SDK 3.x Request: answers from the user set on Session, no network.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    private static int sPostCount;

    private final Session mSession;
    private final String mGraphPath;
    private final Callback mCallback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /**
     * The parameters and httpMethod are ignored here, whereas the SDK sends them with the request;
     * only the graph path and the signed-in user decide the answer.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            public void onCompleted(Response response) {
                callback.onCompleted((GraphUser) response.getGraphObject(), response);
            }
        });
    }

    public RequestAsyncTask executeAsync() {
        return new RequestAsyncTask(this).execute();
    }

    // "me" gives the user's id, name and email; any other path posts and gives a new "{userId}_{n}" id.
    void run() {
        Response response;
        if (mSession == null || !mSession.isOpened() || Session.sUserId == null) {
            response = new Response(null, new FacebookRequestError("An active access token must be used"));
        }
        else {
            try {
                JSONObject json = new JSONObject();
                if (mGraphPath.equals("me")) {
                    json.put("id", Session.sUserId);
                    json.put("name", Session.sUserName);
                    if (Session.sUserEmail != null)
                        json.put("email", Session.sUserEmail);
                    response = new Response(new GraphUser(json), null);
                }
                else {
                    json.put("id", Session.sUserId + "_" + (++sPostCount));
                    response = new Response(new GraphObject(json), null);
                }
            } catch (JSONException e) {
                response = new Response(null, new FacebookRequestError(e.getMessage()));
            }
        }
        if (mCallback != null)
            mCallback.onCompleted(response);
    }
}
