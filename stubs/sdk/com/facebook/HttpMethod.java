// Stand-in for the Facebook Android SDK 3.x HttpMethod.
package com.facebook;

public enum HttpMethod {
    /**
     * DELETE, which the SDK's enum also has, is left out here.
     */
    GET, POST
}
