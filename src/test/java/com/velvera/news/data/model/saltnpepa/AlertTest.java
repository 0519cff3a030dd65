/*
 * Checks that an alert whose payload URL is an Instagram post reports "Instagram" as its source.
 */
package com.velvera.news.data.model.saltnpepa;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    @Test
    public void instagramLinksNameTheirSource() throws Exception {
        // Only the message and the payload's URL are given, which is enough for the source to be
        // derived from the link.
        Alert alert = new Alert(new JSONObject(
                "{\"message\": \"A post\", \"payload\": {\"url\": \"https://www.instagram.com/p/abc/\"}}"));
        assertEquals("Instagram", alert.getSource());
    }
}
