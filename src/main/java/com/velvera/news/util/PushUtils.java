/*
 * Adds or removes a push tag, choosing the backend on each call: a Firebase topic while
 * FirebaseCloudMessagingABTest is enabled, otherwise the UAirship push manager's tag set.
 */
package com.velvera.news.util;

import android.content.Context;

import com.velvera.commonutils.messaging.FirebaseTopicDataSource;
import com.velvera.news.experiment.FirebaseCloudMessagingABTest;
import com.urbanairship.UAirship;

import java.util.Set;

public class PushUtils {

    public static void addTag(String tag, Context context) {

        if (FirebaseCloudMessagingABTest.isEnabled()) {
            new FirebaseTopicDataSource(context).addTopic(tag);
        } else {
            // Reads the set, changes it, writes it back, then calls updateRegistration so the new
            // set is sent; adding a tag already present leaves the set unchanged.
            Set<String> tags = UAirship.shared().getPushManager().getTags();
            tags.add(tag);
            UAirship.shared().getPushManager().setTags(tags);
            UAirship.shared().getPushManager().updateRegistration();
        }
    }

    public static void removeTag(String tag, Context context) {

        if (FirebaseCloudMessagingABTest.isEnabled()) {
            new FirebaseTopicDataSource(context).removeTopic(tag);
        } else {
            Set<String> tags = UAirship.shared().getPushManager().getTags();
            tags.remove(tag);
            UAirship.shared().getPushManager().setTags(tags);
            UAirship.shared().getPushManager().updateRegistration();
        }
    }
}
