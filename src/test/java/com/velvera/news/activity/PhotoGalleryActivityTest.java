/*
 * Tests the photo gallery against the stub server. With three photos and index 1 selected, the
 * action-bar title reads "2/3", which is the 1-based position over the count. Paging to the last
 * photo gives "3/3" and updates the caption and source. A tap on the photo hides the toolbar. Once
 * the image is drawn, the share action starts a chooser whose wrapped send intent carries the
 * caption as text, a PNG type and a stream URI from the app's file provider. A second test checks
 * that a photo whose load fails still lets the postponed enter transition start.
 */
package com.velvera.news.activity;

import static org.junit.Assert.assertEquals;
import static com.velvera.news.TestProcess.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvera.news.R;
import com.velvera.news.TestProcess;
import com.velvera.news.data.model.module.PhotoGalleryModule.Photo;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {

    @Test
    public void pagesThroughThePhotosAndSharesTheShownOne() throws Exception {
        // Starts the stub server, then clears statics such as the CMS client and the file
        // provider's root cache. Without the reset, this test's app would inherit the previous
        // test's provider roots and client.
        StubServer.start();
        TestProcess.reset();
        ArrayList<Photo> photos = new ArrayList<>();
        // Builds one Photo per name from the JSON fields the gallery reads. Only the image URL's
        // host and file name differ between them.
        for (String name : new String[] {"storm", "rover", "festival"}) {
            photos.add(new Photo(new JSONObject()
                    .put("preview_image_url", "https://img.velvera.com/" + name + ".png")
                    .put("source_name", "Source " + name)
                    .put("caption", "Caption " + name)));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class)
                .putExtra(PhotoGalleryActivity.KEY_PHOTOS, photos)
                .putExtra(PhotoGalleryActivity.KEY_SELECTED_INDEX, 1);
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        TextView caption = gallery.findViewById(R.id.photo_viewer_image_caption);
        assertEquals("2/3", gallery.getSupportActionBar().getTitle());
        assertEquals("Caption rover", caption.getText().toString());

        ViewPager pager = gallery.findViewById(R.id.fragment_photo_viewer_pager);
        // Moving the pager updates the title and caption at once, with no looper idle needed.
        pager.setCurrentItem(2);
        assertEquals("3/3", gallery.getSupportActionBar().getTitle());
        assertEquals("Caption festival", caption.getText().toString());
        assertEquals("Source festival",
                ((TextView) gallery.findViewById(R.id.photo_viewer_image_source)).getText().toString());

        // A tap on the photo hides the bars.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The pager's image views are tagged with their page index, so tag 2 is the image of the
        // third, currently shown, photo.
        ImageView image = pager.findViewWithTag(2);
        ((View) image.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, gallery.findViewById(R.id.activity_photo_gallery_toolbar).getVisibility());

        // Sharing needs the loaded image, so the test polls until the view has a drawable. waitFor
        // sleeps and idles the looper in 50 ms steps, up to 600 times.
        waitFor(() -> image.getDrawable() != null);
        shadowOf(gallery).clickMenuItem(R.id.action_share);
        // The share intent is started after background work, so the test polls for it instead of
        // reading it right after the click.
        waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        // The started activity is a chooser, and the actual send intent is wrapped in its
        // EXTRA_INTENT.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Caption festival", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/png", send.getType());
        assertEquals("com.velvera.news.NewsFileProvider",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void aPhotoThatFailsToLoadStillLetsTheGalleryIn() throws Exception {
        // Only the server start is needed here, because this test never shares through the file
        // provider.
        StubServer.start();
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(new JSONObject()
                .put("preview_image_url", "https://img.velvera.com/missing.png")
                .put("source_name", "Source")
                .put("caption", "Caption")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class)
                .putExtra(PhotoGalleryActivity.KEY_PHOTOS, photos);
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();

        // the enter transition, postponed until the photo is in, is started once its load fails
        Object transition = ReflectionHelpers.getField(gallery, "mActivityTransitionState");
        // Passes once the enter is no longer postponed, which here happens on the failed load.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(transition, "mIsEnterPostponed"));
    }
}
