/*
 * Shows a full-screen, swipeable gallery of photos passed in an Intent, entering through a
 * shared-element transition from the tapped thumbnail. startIntent packs the photo list and
 * starting index, and gives each thumbnail view a numbered transition name. onCreate postpones the
 * enter transition, and the pager adapter releases it once the selected page's bitmap is set or
 * fails to load. A page listener keeps selectedIndex, the toolbar counter and the caption in step
 * with swipes, and tapping a photo toggles the caption, source and toolbar. The photos list and
 * selectedIndex are shared by the adapter, the transition callback, sharing and tracking.
 */
package com.velvera.news.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.TransitionSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.base.BaseActivity;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.controller.share.NewsShareManager;
import com.velvera.news.data.controller.share.NewsShareable;
import com.velvera.news.data.model.module.PhotoGalleryModule.Photo;
import com.velvera.news.ui.animation.ZoomOutPageTransformer;
import com.velvera.news.util.GlideUtils;
import com.velvera.toolkit.util.AnimationListener;
import com.velvera.toolkit.util.AnimatorListener;
import com.velvera.toolkit.util.EZUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoGalleryActivity extends BaseActivity {

    public static final String TAG = PhotoGalleryActivity.class.getName();

    /**
     * Intent extra keys: KEY_PHOTOS holds a serializable ArrayList of Photo and KEY_SELECTED_INDEX
     * the zero-based starting page.
     */
    public static final String KEY_PHOTOS = "KEY_PHOTOS";
    public static final String KEY_SELECTED_INDEX = "KEY_SELECTED_INDEX";
    /**
     * Prefix of shared-element transition names. startIntent appends each thumbnail's list
     * position and onMapSharedElements appends selectedIndex, so both must number photos the same
     * way.
     */
    public static final String VIEW_NAME_IMAGE = "PHOTO_GALLERY_IMAGE";

    private Toolbar toolbar;
    private TextView caption;
    private TextView source;
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private List<Photo> photos;
    /**
     * Zero-based index of the page on screen. It is read by the adapter's load callbacks, the
     * transition callback, sharing and the toolbar title.
     */
    private int selectedIndex;

    @SuppressLint("NewApi")
    public static void startIntent(Activity activity, List<Photo> photos, int selectedIndex, List<View> sharedViews) {
        Intent photoViewerIntent = new Intent(activity, PhotoGalleryActivity.class);
        // Copied into an ArrayList so the extra goes through the Serializable overload, which
        // means each Photo must be serializable too.
        photoViewerIntent.putExtra(KEY_PHOTOS, new ArrayList<>(photos));
        photoViewerIntent.putExtra(KEY_SELECTED_INDEX, selectedIndex);
        // Position i in sharedViews gets the name prefix plus i, so callers must pass the
        // thumbnail views in the same order as photos; for example, the third view becomes
        // PHOTO_GALLERY_IMAGE2.
        Pair<View, String>[] pairs = new Pair[sharedViews.size()];
        for (int i = 0; i < sharedViews.size(); i++) {
            View view = sharedViews.get(i);
            pairs[i] = new Pair<>(view, VIEW_NAME_IMAGE + i);
        }
        ActivityCompat.startActivity(activity, photoViewerIntent, android.app.ActivityOptions.makeSceneTransitionAnimation
                (activity, pairs).toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);

        caption = UIUtil.findView(this, R.id.photo_viewer_image_caption);
        source = UIUtil.findView(this, R.id.photo_viewer_image_source);
        caption.setVisibility(View.INVISIBLE);
        source.setVisibility(View.INVISIBLE);

        // The enter transition is postponed here and only started once the selected page's bitmap
        // has loaded or failed to load. The callback reads photos, selectedIndex and viewPager,
        // which are assigned below but before any mapping happens.
        prepareSharedElementTransition();

        photos = (ArrayList) getIntent().getSerializableExtra(KEY_PHOTOS);
        // The index falls back to 0 when the extra is absent.
        selectedIndex = getIntent().getIntExtra(KEY_SELECTED_INDEX, 0);

        // Order matters: setImages needs selectedIndex to open on the right page, and setupToolbar
        // must run before fadeInViews, which animates the toolbar field that setupToolbar assigns.
        setImages(photos);
        updateCaption(photos.get(selectedIndex));
        setupToolbar();

        // Added after setImages, so the listener does not receive the selection made by
        // setCurrentItem there and no swipe is tracked for it.
        setupPageListener();

        fadeInViews();
    }

    private void fadeInViews() {
        // The transition duration is also used as the start delay, so each view stays hidden for
        // one transition length before its own fade of the same length begins.
        int duration = getResources().getInteger(R.integer.transition_duration_millis);

        fadeInViewWithDelay(caption, duration);
        fadeInViewWithDelay(source, duration);
        fadeInViewWithDelay(toolbar, duration);
    }

    private void fadeOutViews() {
        // Zero delay, so these fades start at once, alongside the return transition begun in
        // supportFinishAfterTransition.
        fadeOutViewWithDelay(caption, 0);
        fadeOutViewWithDelay(source, 0);
        fadeOutViewWithDelay(toolbar, 0);
    }

    private void setupToolbar() {
        toolbar = UIUtil.findView(this, R.id.activity_photo_gallery_toolbar);
        setSupportActionBar(toolbar);
        updateToolbarTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hidden at first; fadeInViewWithDelay makes it visible when its fade starts.
        toolbar.setVisibility(View.INVISIBLE);
    }

    private void updateToolbarTitle() {
        // Shown as a one-based counter; for example, selectedIndex 0 with 5 photos gives 1/5.
        getSupportActionBar().setTitle((selectedIndex + 1) + "/" + photos.size());
    }

    private void setupPageListener() {
        // Looks up the same pager view that setImages stored in viewPager.
        ViewPager pager = UIUtil.findView(this, R.id.fragment_photo_viewer_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String direction;
                // Compared before selectedIndex is updated below. Moving forward, for example from
                // page 2 to page 3, is labelled left, and any other change is labelled right.
                if (position > selectedIndex) {
                    direction = getString(R.string.ga_label_direction_left);
                } else {
                    direction = getString(R.string.ga_label_direction_right);
                }
                NewsTracker.getInstance().trackEvent(getString(R.string.ga_category_photo_gallery)
                        , getString(R.string.ga_action_swipe)
                        , direction);
                selectedIndex = position;
                updateToolbarTitle();
                updateCaption(photos.get(position));
            }
        });
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    private void updateCaption(Photo currentPhoto) {
        caption.setText(currentPhoto.getCaption());
        source.setText(currentPhoto.getSource());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_gallery_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes with the return transition, which also fades out the overlays through
                // the override below; the tap is tracked with no label.
                supportFinishAfterTransition();

                Resources resources = getResources();
                NewsTracker.getInstance().trackEvent(resources.getString(R.string.ga_category_navbar), resources
                        .getString(R.string.ga_action_tap_back), null);
                break;
            case R.id.action_share:
                shareCurrentImage();
                break;
        }
        // Both handled cases still fall through, so the superclass result is what is returned.
        return super.onOptionsItemSelected(item);
    }

    private void shareCurrentImage() {
        // The tag set in instantiateItem is the page's Integer position, so this finds the
        // ImageView of the page on screen.
        ImageView imageView = viewPager.findViewWithTag(selectedIndex);
        String credit = photos.get(selectedIndex).getSource();
        String caption = photos.get(selectedIndex).getCaption();
        // The shareable carries the caption as its text, while credit and caption are also passed
        // separately to go with the image.
        NewsShareManager.shareImage(this
                , new NewsShareable(getString(R.string.shared_from_buzzfeed_news), photos.get(selectedIndex).getCaption
                ())
                , imageView
                , credit
                , caption);
    }

    /**
     * Gives each shared-element enter transition an overshoot interpolator and the configured
     * duration, then postpones the enter transition. It also installs the callback that picks
     * which view the incoming transition animates to. The cast expects the window's shared-element
     * enter transition to be a TransitionSet.
     */
    public void prepareSharedElementTransition() {
        TransitionSet sharedElementEnter = (TransitionSet) getWindow().getSharedElementEnterTransition();
        for (int i = 0; i < sharedElementEnter.getTransitionCount(); i++) {
            sharedElementEnter.getTransitionAt(i).setInterpolator(new OvershootInterpolator(1.1f));
            sharedElementEnter.setDuration(getResources().getInteger(R.integer.transition_duration_millis));
        }
        getWindow().setSharedElementEnterTransition(sharedElementEnter);

        postponeEnterTransition();
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // With more than six photos and a start index of 5 or more, nothing is mapped and
                // no shared view is animated. For example, 8 photos opened at index 5 map nothing,
                // while index 4 maps PHOTO_GALLERY_IMAGE4.
                if (selectedIndex >= 5 && photos.size() > 6) {
                    names.clear();
                    sharedElements.clear();
                    return;
                }
                String sharedElementName = VIEW_NAME_IMAGE + selectedIndex;
                // Only the selected photo is kept, even if the caller shared several thumbnails;
                // its target is the ImageView tagged with selectedIndex.
                names.clear();
                names.add(sharedElementName);
                sharedElements.put(sharedElementName, viewPager.findViewWithTag(selectedIndex));
            }
        });
    }

    private void fadeInViewWithDelay(final View view, int delay) {
        final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeAnimator.setDuration(getResources().getInteger(R.integer.transition_duration_millis));
        fadeAnimator.setStartDelay(delay);
        fadeAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start because these views begin INVISIBLE; alpha starts at
                // 0, so nothing flashes.
                view.setVisibility(View.VISIBLE);
            }
        });
        fadeAnimator.start();
    }

    private void fadeOutViewWithDelay(final View view, int delay) {
        final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeAnimator.setDuration(getResources().getInteger(R.integer.transition_duration_millis));
        fadeAnimator.setStartDelay(delay);
        fadeAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the layout unchanged while the activity
                // finishes.
                view.setVisibility(View.INVISIBLE);
            }
        });
        fadeAnimator.start();
    }

    @Override
    public void supportFinishAfterTransition() {
        fadeOutViews();
        // The fades start first so that they overlap the return transition started by the
        // superclass.
        super.supportFinishAfterTransition();
    }

    private void scheduleStartPostponedTransition(final View sharedElement) {
        sharedElement.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the transition starts only once. Waiting for pre-draw means the
                // bitmap has been laid out in the ImageView before the transition captures it, and
                // returning true lets this frame draw.
                sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return true;
            }
        });
    }

    public void setImages(List<Photo> photos) {
        viewPager = UIUtil.findView(this, R.id.fragment_photo_viewer_pager);
        // The adapter receives the same list as the photos field, so its positions line up with
        // selectedIndex.
        adapter = new PhotoPagerAdapter(photos);
        viewPager.setAdapter(adapter);
        // Opens on the chosen page. ViewPager instantiates that page, so the page whose load
        // releases the postponed transition gets created.
        viewPager.setCurrentItem(selectedIndex);
    }

    private void fadeOutCaptionAndToolbar() {
        // One Animation object is shared by the three views. Its end callback sets all three GONE,
        // which is the state the tap toggle detects through toolbar.isShown().
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        fadeOut.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                toolbar.setVisibility(View.GONE);
                caption.setVisibility(View.GONE);
                source.setVisibility(View.GONE);
            }
        });

        toolbar.startAnimation(fadeOut);
        caption.startAnimation(fadeOut);
        source.startAnimation(fadeOut);
    }

    private void fadeInCaptionAndToolbar() {
        // Counterpart of the fade-out: all three views become VISIBLE when the shared animation
        // starts.
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        fadeIn.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toolbar.setVisibility(View.VISIBLE);
                caption.setVisibility(View.VISIBLE);
                source.setVisibility(View.VISIBLE);
            }
        });

        toolbar.startAnimation(fadeIn);
        caption.startAnimation(fadeIn);
        source.startAnimation(fadeIn);
    }

    /**
     * Creates one page view per photo on demand. Each page view is its own key object, so
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private List<Photo> photos;

        private PhotoPagerAdapter(List<Photo> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Set up view
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Inflated without a parent and then added to the container below, because
            // instantiateItem must add its view itself.
            View view = inflater.inflate(R.layout.photo_viewer_image, null, false);
            final ImageView image = UIUtil.findView(view, R.id.photo_viewer_image);

            // Load photo
            String imgUrl = EZUtil.getResizedImageUrl(photos.get(position).getPreviewImageUrl(), GlideUtils.MAX_IMAGE_WIDTH);
            // The load is asynchronous. Only the page at selectedIndex releases the postponed
            // enter transition, once its bitmap is set or its load has failed.
            Glide.with(PhotoGalleryActivity.this)
                .load(imgUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        image.setImageBitmap(resource);
                        // selectedIndex is read when the bitmap arrives, not when the page was
                        // created, so a neighbouring page that finishes first does not release the
                        // transition.
                        if (position == selectedIndex) {
                            scheduleStartPostponedTransition(image);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (position == selectedIndex) {
                            // Started directly because there is no bitmap to wait for; otherwise
                            // the enter transition would stay postponed.
                            startPostponedEnterTransition();
                        }
                    }
                });

            // Tapping the photo toggles the toolbar and caption
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown turns false once the fade-out has set the toolbar GONE, so each tap
                    // flips the state.
                    if (toolbar.isShown()) {
                        fadeOutCaptionAndToolbar();
                    } else {
                        fadeInCaptionAndToolbar();
                    }
                }
            });

            container.addView(view);
            // The tag is the Integer position. findViewWithTag in shareCurrentImage and
            // onMapSharedElements matches it by equals against selectedIndex.
            image.setTag(position);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
