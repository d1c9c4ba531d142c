// Stand-in for the Facebook Android SDK 3.x SessionState.
package com.facebook;

public enum SessionState {
    /**
     * The SDK's CREATED_TOKEN_LOADED state is absent here.
     */
    CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }
}
