// Stand-in for the Facebook Android SDK 3.x Response.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject mGraphObject;
    private final FacebookRequestError mError;

    Response(GraphObject graphObject, FacebookRequestError error) {
        mGraphObject = graphObject;
        mError = error;
    }

    public GraphObject getGraphObject() {
        return mGraphObject;
    }

    public FacebookRequestError getError() {
        return mError;
    }

    @Override
    public String toString() {
        // Unlike the SDK's Response, this text leaves out the response code and the cache flag.
        return "{Response: graphObject: " + (mGraphObject == null ? null : mGraphObject.getInnerJSONObject())
                + ", error: " + (mError == null ? null : mError.getErrorMessage()) + "}";
    }
}
