/*
 * Exercises the news feed tab of Main against a stub server. It covers loading and retrying after
 * a failed load, tapping and sharing cards, the rate dialog, scroll milestones, removing a card,
 * and scrolling to the top from the tab. setUp starts the server and resets process state before
 * each test. openMain builds Main and stores the pager's first child as the stream, along with its
 * RecyclerView. openMainWithFeed also waits until more than one row is laid out. Each test
 * reassigns these fields, and the waitFor lambdas and scrollToBottom read them.
 */
package com.velvera.news.ui.view;

import static org.junit.Assert.assertEquals;
import static com.velvera.news.TestProcess.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvera.analytics.util.TrackerLog;
import com.velvera.news.AlertsTesting;
import com.velvera.news.R;
import com.velvera.news.TestProcess;
import com.velvera.news.activity.DetailActivity;
import com.velvera.news.activity.Main;
import com.velvera.news.data.controller.NewsCMSClient;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.prefs.Environments;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.holder.SplashModuleViewHolder;
import com.velvera.news.ui.holder.UrlModuleViewHolder;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp") // room for the first cards
public class NewsStreamViewTest {
    private Main main;
    private NewsStreamView stream;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestProcess.reset();
    }

    private void openMain() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // The cast throws ClassCastException if the pager's child 0 is not the news stream.
        stream = (NewsStreamView) ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0);
        list = stream.findViewById(R.id.recyclerView);
    }

    private void openMainWithFeed() throws Exception {
        openMain();
        // More than one child means rows beyond the first, the splash row, are bound.
        waitFor(() -> list.getChildCount() > 1);
    }

    @Test
    public void feedShowsPostAndPackageCards_afterAFailedLoadAndRetry() throws Exception {
        // The feed URL is a static field. It is restored in finally, so a failure here cannot
        // leave later tests pointed at a server with no feed.
        String feedServer = Environments.sNewsUrl;
        Environments.sNewsUrl = "https://www.velvera.com"; // answers no feed
        try {
            openMain();
            View errorView = stream.findViewById(R.id.error_view);
            waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        } finally {
            Environments.sNewsUrl = feedServer;
        }

        // The refresh is tapped after the URL is restored, so the retry reaches the stub feed.
        stream.findViewById(R.id.error_refresh).performClick();
        // Seven items: the splash row at position 0, then the post card checked below and the
        // rest.
        waitFor(() -> list.getAdapter().getItemCount() == 7 && list.getChildCount() > 1);
        assertEquals(View.GONE, stream.findViewById(R.id.error_view).getVisibility());

        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof SplashModuleViewHolder);
        RecyclerView.ViewHolder post = list.findViewHolderForAdapterPosition(1);
        assertTrue(post instanceof UrlModuleViewHolder);
        assertEquals("City Council Passes New Budget",
                ((TextView) post.itemView.findViewById(R.id.module_headline)).getText().toString());
    }

    @Test
    public void tappingACardOpensTheArticleAsTheMobileApp() throws Exception {
        openMainWithFeed();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent is fed into a real DetailActivity to read the URL its web view loads.
        // The article URL gains s=mobile_app.
        DetailActivity article = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals("https://www.velvera.com/article/city-council-budget?s=mobile_app",
                ((NewsWebView) article.findViewById(R.id.webview)).getUrl());
        // Opening one article lowers the remaining-before-rate counter by one from its default.
        assertEquals(Prefs.DEFAULT_REMAINING_ARTICLES - 1,
                Prefs.getRemainingArticlesBeforeRate(main));
    }

    @Test
    public void sharingACardOffersItsScreenshotAsAPng() throws Exception {
        openMainWithFeed();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.module_share).performClick();
        // The chooser is not started within the click itself, hence the wait.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is exposed through the app's FileProvider authority, under the file name
        // written to the cache dir.
        assertEquals("com.velvera.news.NewsFileProvider", png.getAuthority());
        assertEquals("shared.png", png.getLastPathSegment());
        byte[] written = Files.readAllBytes(new File(Environments.getCacheDir(main), "shared.png").toPath());
        // A PNG signature holds the ASCII letters P, N and G at offsets 1 to 3, so reading three
        // bytes from offset 1 checks the format.
        assertEquals("PNG", new String(written, 1, 3, "US-ASCII"));
    }

    @Test
    public void rateDialogShowsOnceAtTheBottomOfTheFeed() throws Exception {
        openMainWithFeed();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // The first scroll to the bottom shows the dialog exactly once.
        scrollToBottom();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Scrolling up 500 pixels and down again must not show a second dialog.
        list.scrollBy(0, -500);
        scrollToBottom();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void scrollingToTheEndTracksEveryMilestone() throws Exception {
        // Raises the log's size limit and clears it first, so the four milestones found below come
        // from this run.
        TrackerLog.INSTANCE.setMaxSize(100);
        TrackerLog.INSTANCE.clear();
        openMainWithFeed();
        scrollToBottom();

        String log = TrackerLog.INSTANCE.getLog().toString();
        for (String milestone : new String[] {"25%", "50%", "75%", "100%"}) {
            // Each milestone must appear in the log as a Scroll action with its percentage as the
            // label.
            assertTrue(milestone, log.contains("\"action\":\"Scroll\",\"label\":\"" + milestone + "\""));
        }
    }

    @Test
    public void aCardRemovedFromTheFeedLeavesTheStream() throws Exception {
        openMainWithFeed();
        // the adapter shows the client's list itself; a card leaves it as a notification card does
        List<List<Module>> shown = new ArrayList<>();
        // The callback must run synchronously, because shown.get(0) is read on the next lines;
        // otherwise the list would still be empty.
        NewsCMSClient.getInstance(main).getModules(false, new NewsCMSClient.ModuleListener() {
            @Override
            public void onModuleLoadSuccess(List<Module> modules) {
                shown.add(modules);
            }

            @Override
            public void onModuleLoadFailed(String errorMessage) {
            }
        });
        // Removing index 1 from that same list and then notifying position 1 takes the adapter
        // from 7 items to 6.
        shown.get(0).remove(1);
        list.getAdapter().notifyItemRemoved(1);
        // Idling the looper for two seconds lets the posted layout and item-animation work after
        // the removal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 1);
    }

    @Test
    public void reTappingTheNewsTabScrollsItToTop_onAScreenRecreatedOnTheAlertsTab() throws Exception {
        // Main is built, switched to the alerts tab and recreated, so the new instance restores on
        // tab 1 before the test goes back to news.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1, false);
        main = controller.recreate().get();
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(0, false);
        // After recreate the stream is found by type, which does not rely on its child position in
        // the pager.
        stream = AlertsTesting.find(pager, NewsStreamView.class);
        list = stream.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 1);
        list.scrollBy(0, 1000);
        assertTrue(list.computeVerticalScrollOffset() > 0);

        View newsTab = ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).getCustomView();
        // Only ACTION_DOWN is sent, so the scroll to the top must start on touch down, not on a
        // full click.
        newsTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> list.computeVerticalScrollOffset() == 0);
    }

    private void scrollToBottom() {
        // Scrolls at most 20 steps of 1000 pixels, idling the looper after each so scroll
        // listeners and posted work run. It stops early once the list cannot scroll further down.
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
