/*
 * Covers the three ways into the app through the splash screen. A launcher intent plays the
 * splash, then starts Main and finishes; the test checks mid-animation that the slogan is visible
 * and the line stretches from its left end. A VIEW intent and an intent from buildUrlIntent both
 * start Main and then DetailActivity for the article. The article's web view loads the URL with
 * "?s=mobile_app" appended.
 */
package com.velvera.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.viewpager.widget.ViewPager;

import com.velvera.news.R;
import com.velvera.news.data.controller.share.NewsShareable;
import com.velvera.news.ui.view.NewsStreamView;
import com.velvera.news.ui.view.NewsWebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String URL = "https://www.velvera.com/article/storm-reaches-coast";

    @Test
    public void launcherPlaysTheSplashThenOpensMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // After three seconds of main-looper time the logo animation has finished, and the slogan
        // must be both shown and have a non-empty visible rectangle on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // once the logo has slid away the slogan stands on the screen, not clipped off
        View slogan = splash.findViewById(R.id.splash_slogan);
        assertTrue(slogan.isShown() && slogan.getGlobalVisibleRect(new Rect()));
        // the line has stretched from its own left end, rightwards toward the slogan
        View line = splash.findViewById(R.id.splash_line);
        Animation stretch = line.getAnimation();
        Transformation stretched = new Transformation();
        // Samples the line's animation at its end time, which is start time plus start offset plus
        // duration, so the transformation holds the final stretch.
        stretch.getTransformation(stretch.getStartTime() + stretch.getStartOffset() + stretch.getDuration(), stretched);
        // Maps the line's left end (0, 0) and right end (width, 0) through the final matrix. The
        // left end must stay within half a pixel of 0 and the right end must land past x = 1, so
        // the stretch is anchored on the left.
        float[] ends = {0, 0, line.getWidth(), 0};
        stretched.getMatrix().mapPoints(ends);
        assertEquals(0, ends[0], 0.5f);
        assertTrue(ends[2] > 1);
        // Ten more seconds let the splash hand off to Main and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Builds Main from the intent the splash started, so any extras it set take part.
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        // Main's pager holds two pages, and its first child is the news stream.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof NewsStreamView);
    }

    @Test
    public void viewIntentOpensMainThenTheArticle() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(URL))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        assertRoutesToArticle(view);
    }

    @Test
    public void pushIntentOpensMainThenTheArticle() {
        // Builds the same intent a push notification would carry, holding the URL and a shareable.
        Intent push = SplashActivity.buildUrlIntent(RuntimeEnvironment.getApplication(), URL,
                new NewsShareable("Shared from the News app", "Storm reaches the coast"));
        assertRoutesToArticle(push);
    }

    /**
     * Shared by both routing tests. It runs the splash for ten seconds, checks the two started
     * screens, then opens the article and checks the URL its web view loads.
     */
    private void assertRoutesToArticle(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Robolectric hands back the started screens latest first: the article above Main.
        ShadowActivity shadow = shadowOf(splash);
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Each getNextStartedActivity call pops one intent, so this second call returns Main,
        // which was started before the article.
        assertEquals(Main.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        DetailActivity article = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        NewsWebView webView = article.findViewById(R.id.webview);
        // The mobile-app parameter is appended the same way Environments.appendMobileAppParam does
        // for the site's own pages.
        assertEquals(URL + "?s=mobile_app", webView.getUrl());
    }
}
