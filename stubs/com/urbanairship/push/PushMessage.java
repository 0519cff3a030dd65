// Stand-in for Urban Airship's PushMessage: a push payload held in a Bundle.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    /**
     * Urban Airship's own alert extra is "com.urbanairship.push.ALERT", not "alert".
     */
    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_NOTIFICATION_CHANNEL = "notification_channel";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    public String getNotificationChannel() {
        return pushBundle.getString(EXTRA_NOTIFICATION_CHANNEL);
    }
}
