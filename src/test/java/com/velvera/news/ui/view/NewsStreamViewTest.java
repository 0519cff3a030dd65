package com.velvera.news.ui.view;

import static org.junit.Assert.assertEquals;
import static com.velvera.news.TestProcess.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvera.news.R;
import com.velvera.news.TestProcess;
import com.velvera.news.activity.DetailActivity;
import com.velvera.news.activity.Main;
import com.velvera.news.data.prefs.Environments;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.holder.SplashModuleViewHolder;
import com.velvera.news.ui.holder.UrlModuleViewHolder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        stream = (NewsStreamView) ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0);
        list = stream.findViewById(R.id.recyclerView);
    }

    private void openMainWithFeed() throws Exception {
        openMain();
        waitFor(() -> list.getChildCount() > 1);
    }

    @Test
    public void feedShowsPostAndPackageCards_afterAFailedLoadAndRetry() throws Exception {
        String feedServer = Environments.sNewsUrl;
        Environments.sNewsUrl = "https://www.velvera.com"; // answers no feed
        try {
            openMain();
            View errorView = stream.findViewById(R.id.error_view);
            waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        } finally {
            Environments.sNewsUrl = feedServer;
        }

        stream.findViewById(R.id.error_refresh).performClick();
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
        DetailActivity article = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals("https://www.velvera.com/article/city-council-budget?s=mobile_app",
                ((NewsWebView) article.findViewById(R.id.webview)).getUrl());
        assertEquals(Prefs.DEFAULT_REMAINING_ARTICLES - 1,
                Prefs.getRemainingArticlesBeforeRate(main));
    }

    @Test
    public void sharingACardOffersItsScreenshotAsAPng() throws Exception {
        openMainWithFeed();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.module_share).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velvera.news.NewsFileProvider", png.getAuthority());
        assertEquals("shared.png", png.getLastPathSegment());
        byte[] written = Files.readAllBytes(new File(Environments.getCacheDir(main), "shared.png").toPath());
        assertEquals("PNG", new String(written, 1, 3, "US-ASCII"));
    }

    @Test
    public void rateDialogShowsOnceAtTheBottomOfTheFeed() throws Exception {
        openMainWithFeed();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        scrollToBottom();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        list.scrollBy(0, -500);
        scrollToBottom();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private void scrollToBottom() {
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
