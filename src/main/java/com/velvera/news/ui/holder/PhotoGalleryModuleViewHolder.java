/*
 * Binds a photo-gallery module into a list row. It picks one of seven layouts by photo count,
 * inflates it into the wrapper, and fills up to six image slots with Glide-loaded previews.
 * populateFrom drives the sequence: inflate the layout, look up the slots, set the "+N" overlay,
 * queue image loading and height scaling on the UI thread, then show the deduplicated credits. The
 * image and overlay fields are re-pointed at the newly inflated views on every bind, and both the
 * posted height scaling and the click listeners read them later. A tap on a slot opens the full
 * gallery at that photo's index.
 */
package com.velvera.news.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.PhotoGalleryActivity;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.PhotoGalleryModule;
import com.velvera.news.util.GlideUtils;
import com.velvera.toolkit.util.EZUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.helper.StringUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class PhotoGalleryModuleViewHolder extends BaseModuleViewHolder {
    public static final String TAG = PhotoGalleryModuleViewHolder.class.getName();

    /**
     * Set once the first bitmap has faded in and never cleared, so on this holder only that first
     * arrival gets the cross-fade. Every later bitmap, including ones from later binds, is set
     * directly.
     */
    boolean faded = false;
    ViewGroup galleryWrapper;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    TextView moreOverlay;
    TextView imageCredit;
    CalligraphyTypefaceSpan italicSpan;
    Context context;

    public PhotoGalleryModuleViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        galleryWrapper = UIUtil.findView(itemView, R.id.module_photo_gallery_wrapper);
        imageCredit = UIUtil.findView(itemView, R.id.module_photo_gallery_credit);

        final Typeface font = TypefaceUtils.load(itemView.getContext().getAssets(), "fonts/ProximaNova-RegItalic.otf");
        italicSpan = new CalligraphyTypefaceSpan(font);
    }

    @Override
    public void populateFrom(final Module module) {
        super.populateFrom(module);

        // Assumes the module content is a PhotoGalleryModule; any other content type throws
        // ClassCastException here.
        final List<PhotoGalleryModule.Photo> photos = ((PhotoGalleryModule) module.getContent()).getPhotos();

        // Inflated against the wrapper with attachToRoot false so it gets the wrapper's layout
        // params, then swapped in for whatever layout a previous bind left there. Example: 4
        // photos select photo_gallery_4, and 9 photos select photo_gallery_more.
        View view = LayoutInflater.from(itemView.getContext()).inflate(getGalleryLayoutResId(photos.size()), galleryWrapper, false);
        galleryWrapper.removeAllViews();
        galleryWrapper.addView(view);

        // Deferred so the scaling runs after this method returns, once the wrapper holds a size
        // from the explicit measure call below and the slot fields have been assigned.
        galleryWrapper.post(new Runnable() {
            @Override
            public void run() {
                adjustImageHeights();
            }
        });

        // The lookups run against the newly inflated layout. Slots a layout lacks come back null
        // here, and setImages and getImageViewsAndOverlay skip the nulls.
        image1 = UIUtil.findView(view, R.id.module_photo_gallery_image_1);
        image2 = UIUtil.findView(view, R.id.module_photo_gallery_image_2);
        image3 = UIUtil.findView(view, R.id.module_photo_gallery_image_3);
        image4 = UIUtil.findView(view, R.id.module_photo_gallery_image_4);
        image5 = UIUtil.findView(view, R.id.module_photo_gallery_image_5);
        image6 = UIUtil.findView(view, R.id.module_photo_gallery_image_6);
        moreOverlay = UIUtil.findView(view, R.id.module_photo_gallery_more_overlay);

        // Past six photos only six are shown, and the overlay counts the rest: 9 photos give "+3".
        if (photos.size() > 6) {
            moreOverlay.setVisibility(View.VISIBLE);
            moreOverlay.setText("+" + (photos.size() - 6));
        } else if (moreOverlay != null) {
            moreOverlay.setVisibility(View.GONE);
        }

        setImages(photos);

        // Measure the gallery with unspecified size constraints.
        galleryWrapper.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        showImageCredits(photos);
    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_photo_gallery);
    }

    /**
     * Loading is posted to the first slot so it runs on the UI thread after the bind. The list
     * holds all six slots, nulls included, so index i lines up with photos.get(i).
     */
    private void setImages(final List<PhotoGalleryModule.Photo> photos) {
        final List<ImageView> imageViews = new ArrayList<ImageView>();
        imageViews.add(image1);
        imageViews.add(image2);
        imageViews.add(image3);
        imageViews.add(image4);
        imageViews.add(image5);
        imageViews.add(image6);

        image1.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < imageViews.size(); i++) {
                    final ImageView imageView = imageViews.get(i);

                    // Might be null because the view might not exist, because we might have less than 6 photos.
                    if (imageView == null || photos.size() < (i + 1)) {
                        continue;
                    }

                    PhotoGalleryModule.Photo photo = photos.get(i);

                    // Requests a preview resized to GlideUtils.MAX_IMAGE_WIDTH rather than the raw
                    // preview URL.
                    String imageUrl = EZUtil.getResizedImageUrl(photo.getPreviewImageUrl(), GlideUtils.MAX_IMAGE_WIDTH);
                    // Cancel any pending load for this view
                    Glide.clear(imageView);

                    // DiskCacheStrategy.ALL caches both the source and the transformed bitmap. The
                    // placeholder colour matches the first layer of the fade, so the transition
                    // starts from the same grey.
                    Glide.with(context)
                            .load(imageUrl)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.light_gray_1)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (!faded) {
                                        // Two-layer drawable that fades from the placeholder grey
                                        // to the loaded bitmap over
                                        // GlideUtils.getTransitionDuration.
                                        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                                                new ColorDrawable(context.getResources().getColor(R.color.light_gray_1)),
                                                new BitmapDrawable(itemView.getContext().getResources(), bitmap)
                                        });
                                        imageView.setImageDrawable(drawable);
                                        drawable.startTransition(GlideUtils.getTransitionDuration(itemView.getContext()));
                                        faded = true;
                                    } else {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                    // Each listener captures its own index, so tapping the third slot opens the
                    // gallery at position 2.
                    imageView.setOnClickListener(new PhotoClickListener(photos, i));
                }
            }
        });
    }

    /**
     * Computes a factor comparing the wrapper's measured aspect to 16:9 and multiplies the layout
     * height of every present slot and the overlay by it. Example: a wrapper measured 1080×720
     * gives 1080*9 / (720*16) = 9720/11520 = 0.84375, so a 400px slot becomes 337px.
     */
    private float adjustImageHeights() {
        float ratio = (float) (galleryWrapper.getMeasuredWidth() * 9) / (galleryWrapper.getMeasuredHeight() * 16f);

        // Scale each view's height by the ratio of the wrapper's size to 16:9.
        for (final View view : getImageViewsAndOverlay()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The int cast truncates toward zero, so 337.5 becomes 337.
            params.height = (int) (params.height * ratio);
            view.requestLayout();
        }

        return ratio;
    }

    /**
     * Collects each photo's source in a HashSet, so a repeated source appears once and the joined
     * order follows hash order, not photo order. The plural is chosen by photo count, not source
     * count: three photos from one source give one name with quantity 3. An empty joined string
     * hides the credit line.
     */
    private void showImageCredits(final List<PhotoGalleryModule.Photo> photos) {
        Set<String> citations = new HashSet<>();
        for (PhotoGalleryModule.Photo photo : photos) {
            citations.add(photo.getSource());
        }

        String joined = StringUtil.join(citations, ", ");

        if (TextUtils.isEmpty(joined)) {
            imageCredit.setVisibility(View.GONE);
        } else {
            String imageCredits = itemView.getResources().getQuantityString(R.plurals.image_credits, photos.size(), joined);
            imageCredit.setText(imageCredits);
            imageCredit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the slots and overlay that exist in the current layout, in slot order with the overlay
     * last. Used for height scaling and handed to the gallery screen on a tap.
     */
    private List<View> getImageViewsAndOverlay() {
        List<View> viewList = new ArrayList<>();
        if (image1 != null) {
            viewList.add(image1);
        }

        if (image2 != null) {
            viewList.add(image2);
        }

        if (image3 != null) {
            viewList.add(image3);
        }

        if (image4 != null) {
            viewList.add(image4);
        }

        if (image5 != null) {
            viewList.add(image5);
        }

        if (image6 != null) {
            viewList.add(image6);
        }

        if (moreOverlay != null) {
            viewList.add(moreOverlay);
        }
        return viewList;
    }

    /**
     * Maps 1 to 6 photos to matching layouts. Any other count, including 0 or more than 6, falls
     * to the overflow layout.
     */
    private int getGalleryLayoutResId(int size) {
        switch (size) {
            case 1:
                return R.layout.photo_gallery_1;
            case 2:
                return R.layout.photo_gallery_2;
            case 3:
                return R.layout.photo_gallery_3;
            case 4:
                return R.layout.photo_gallery_4;
            case 5:
                return R.layout.photo_gallery_5;
            case 6:
                return R.layout.photo_gallery_6;
            default:
                return R.layout.photo_gallery_more;
        }
    }

    /**
     * Holds the photo list and the tapped index for one slot.
     */
    private class PhotoClickListener implements View.OnClickListener {
        List<PhotoGalleryModule.Photo> photos;
        int selectedIndex;

        private PhotoClickListener(List<PhotoGalleryModule.Photo> photos, int selectedIndex) {
            this.photos = photos;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public void onClick(View v) {
            NewsTracker.getInstance().trackEvent(getGACategory(), v.getResources().getString(R.string.ga_action_tap_photo_gallery), null);
            // Casting the row's context to Activity requires the holder to be inflated with an
            // Activity context. The current slot views are passed along with the photos and index.
            PhotoGalleryActivity.startIntent((Activity) itemView.getContext(), photos, selectedIndex, getImageViewsAndOverlay());
        }
    }
}
