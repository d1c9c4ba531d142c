// Stand-in for the Facebook Android SDK 3.x WebDialog: posts at once and completes with a post id.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class WebDialog extends Dialog {

    private final Request mRequest;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Context context, Session session, String graphPath, Bundle parameters, final OnCompleteListener listener) {
        super(context);
        mRequest = new Request(session, graphPath, parameters, HttpMethod.POST, new Request.Callback() {
            public void onCompleted(Response response) {
                dismiss();
                if (listener == null)
                    return;
                // Failures come back as a plain FacebookException; the SDK also reports a user's
                // cancel as FacebookOperationCanceledException, which this stub never does.
                if (response.getError() != null) {
                    listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
                }
                else {
                    Bundle values = new Bundle();
                    // Both builders report the new id as post_id; the SDK's requests dialog
                    // instead returns the request id under request.
                    values.putString("post_id", response.getGraphObject().getInnerJSONObject().optString("id"));
                    listener.onComplete(values, null);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        mRequest.executeAsync();
    }

    public static class BuilderBase {
        private final Context mContext;
        private final Session mSession;
        private final String mGraphPath;
        private final Bundle mParameters;
        private OnCompleteListener mListener;

        BuilderBase(Context context, Session session, String graphPath, Bundle parameters) {
            mContext = context;
            mSession = session;
            mGraphPath = graphPath;
            mParameters = parameters;
        }

        public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(mContext, mSession, mGraphPath, mParameters, mListener);
        }
    }

    public static class FeedDialogBuilder extends BuilderBase {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, "me/feed", parameters);
        }
    }

    public static class RequestsDialogBuilder extends BuilderBase {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, "me/apprequests", parameters);
        }
    }
}
