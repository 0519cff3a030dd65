// Stand-in for Nielsen's IAppNotifier: the app's listener for SDK events.
package com.nielsen.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
