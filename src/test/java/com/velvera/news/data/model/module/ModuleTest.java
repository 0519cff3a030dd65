/*
 * Checks how a feed JSON card becomes a Module. A post turns into a valid UrlModule styled
 * "feature_url", with byline, date and subject taken from the card. A package turns into a
 * SplashModule whose anchor and subject are both its name. Unknown or missing types are invalid,
 * and bad or missing dates give a null published date. The read-more and tweet modules also parse
 * without their optional parts.
 */
package com.velvera.news.data.model.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a card with the fields a post or package reads. Only the type varies between tests,
     * and some tests then replace or remove single fields.
     */
    private static JSONObject card(String type) throws Exception {
        return new JSONObject()
                .put("id", "42")
                .put("type", type)
                .put("name", "Headline")
                .put("anchor", "Anchor")
                .put("source_uri", "https://www.velvera.com/article/a")
                .put("created_at", "2024-05-02T07:30:00Z")
                .put("authors", new JSONArray().put(new JSONObject().put("name", "A. Writer")));
    }

    @Test
    public void postsAndPackagesBecomeCards() throws Exception {
        Module post = new Module(card(Module.TYPE_POST));
        assertTrue(post.isValid(context));
        assertTrue(post.getContent() instanceof UrlModule);
        assertEquals("feature_url", post.getStyle());
        assertEquals("A. Writer", post.getContent().getByline());
        // "2024-05-02T07:30:00Z" parses as UTC. That is 1714608000 seconds at midnight on May 2,
        // plus 7.5 hours, or 27000 seconds, giving 1714635000000 ms.
        assertEquals(new Date(1714635000000L), post.getContent().getPublishedDate());
        assertEquals("Headline", post.getContent().getSubject());

        Module pack = new Module(card(Module.TYPE_PACKAGE));
        assertTrue(pack.isValid(context));
        assertTrue(pack.getContent() instanceof SplashModule);
        // A package shows its name as the anchor and shares under it.
        assertEquals("Headline", pack.getContent().getAnchor());
        assertEquals("Headline", pack.getContent().getSubject());
    }

    @Test
    public void otherKindsAreLeftOutOfTheFeed() throws Exception {
        // "tweet" is not among the types the feed shows, and a card with no "type" at all is
        // invalid too.
        assertFalse(new Module(card("tweet")).isValid(context));
        JSONObject untyped = card(Module.TYPE_POST);
        untyped.remove("type");
        assertFalse(new Module(untyped).isValid(context));

        // An unparseable date and a missing one both leave the published date null, without
        // throwing while the module is built.
        JSONObject badDate = card(Module.TYPE_POST).put("created_at", "yesterday");
        assertNull(new Module(badDate).getContent().getPublishedDate());
        JSONObject undated = card(Module.TYPE_POST);
        undated.remove("created_at");
        assertNull(new Module(undated).getContent().getPublishedDate());
    }

    @Test
    public void readMoreAndTweetModulesParseWithoutTheirOptionalParts() throws Exception {
        // The base card has neither sub-modules nor images, so both lists come back empty rather
        // than null.
        assertTrue(new ReadMoreUrlModule(card("read_more")).getSubModules().isEmpty());
        assertTrue(new TweetModule(card("tweet")).getCacheableImageUrls().isEmpty());
    }
}
