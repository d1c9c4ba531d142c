// Stand-in for the Facebook Android SDK 3.x FacebookRequestError.
package com.facebook;

/**
 * Only the message is kept; the SDK's error also carries a code, type and category.
 */
public class FacebookRequestError {
    private final String mMessage;

    FacebookRequestError(String message) {
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
