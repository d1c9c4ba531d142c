// Stand-in for the Facebook Android SDK 3.x RequestAsyncTask: runs the requests on the main thread.
package com.facebook;

public class RequestAsyncTask {

    private final Request[] mRequests;

    public RequestAsyncTask(Request... requests) {
        mRequests = requests;
    }

    public RequestAsyncTask execute() {
        Session.runOnMain(new Runnable() {
            public void run() {
                for (Request request : mRequests)
                    request.run();
            }
        });
        return this;
    }
}
