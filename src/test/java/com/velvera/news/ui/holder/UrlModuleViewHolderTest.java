/*
 * Checks that one feature-card view holder, populated twice as a recycled row would be, shows the
 * second post's image and byline instead of state left over from the first. post builds a post
 * module from JSON and adds a single "big" thumbnail only when an image URL is given.
 */
package com.velvera.news.ui.holder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvera.news.R;
import com.velvera.news.data.model.module.Module;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlModuleViewHolderTest {

    private static Module post(String author, String imageUrl) throws Exception {
        JSONObject json = new JSONObject()
                .put("id", author)
                .put("type", Module.TYPE_POST)
                .put("name", "Story by " + author)
                .put("source_uri", "https://www.velvera.com/news/article/" + author.length())
                .put("created_at", "2026-12-16T09:45:00Z")
                .put("authors", new JSONArray().put(new JSONObject().put("name", author)));
        if (imageUrl != null) {
            // no image_width/image_height: the feature card can't size its image in advance
            json.put("thumbnails", new JSONArray().put(new JSONObject().put("sizes",
                    new JSONArray().put(new JSONObject().put("size", "big").put("url", imageUrl)))));
        }
        return new Module(json);
    }

    @Test
    public void aRecycledCardShowsItsOwnImageAndByline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        View card = LayoutInflater.from(context).inflate(R.layout.module_url_feature, new FrameLayout(context), false);
        UrlModuleViewHolder holder = new UrlModuleViewHolder(card);

        // The first post has no image; the second must leave the image view VISIBLE and replace
        // the byline, whatever the first call set.
        holder.populateFrom(post("Ana Lima", null));
        holder.populateFrom(post("Travel Desk", "https://img.velvera.com/walks.jpg"));

        assertEquals(View.VISIBLE, card.findViewById(R.id.module_url_image).getVisibility());
        // The byline must show the name from the authors array of the post bound last.
        assertEquals("Travel Desk", ((TextView) card.findViewById(R.id.module_url_byline)).getText().toString());
    }
}
