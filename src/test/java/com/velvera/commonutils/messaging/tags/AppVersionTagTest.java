/*
 * Checks that the version tag adds the version with its app_version_ prefix to an existing tag set
 * and leaves the other tags in place.
 */
package com.velvera.commonutils.messaging.tags;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppVersionTagTest {

    @Test
    public void addsThePrefixedVersionBesideTheOtherTags() {
        Set<String> tags = new HashSet<>(Arrays.asList("breaking"));
        new AppVersionTag("5.2.0").addTag(tags);
        assertEquals(new HashSet<>(Arrays.asList("breaking", "app_version_5.2.0")), tags);
    }
}
