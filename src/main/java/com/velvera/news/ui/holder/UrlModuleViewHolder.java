/*
 * Binds a link module: it picks how to fetch the headline image from the module's style and image
 * URL, sizes the image view, then sets the byline and the accent colors. Image requests go through
 * GlideUtils, with EZUtil building resized or center-cropped image URLs, and getImageWidth
 * supplies the target width for the feature and standard styles. Every bind resets visibility,
 * text and colors, since the holder is reused across modules.
 */
package com.velvera.news.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvera.toolkit.util.StringUtils;
import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.UrlModule;
import com.velvera.news.util.GlideUtils;
import com.velvera.toolkit.ui.view.ForceAspectImageView;
import com.velvera.toolkit.util.EZUtil;

public class UrlModuleViewHolder extends BaseModuleViewHolder {
    ImageView headlineImage;
    ViewGroup layout;
    TextView byline;

    public UrlModuleViewHolder(View itemView) {
        super(itemView);
        headlineImage = UIUtil.findView(itemView, R.id.module_url_image);
        byline = UIUtil.findView(itemView, R.id.module_url_byline);
        layout = UIUtil.findView(itemView, R.id.module_url_layout);
    }

    /**
     * Returns the target width in pixels: the view's laid-out width for small thumbnails,
     * otherwise the screen width less 50 dp. For example, at a density of 3 a 1080 px screen is
     * 360 dp, and minus 50 that leaves 310 dp, or 930 px.
     */
    public int getImageWidth(final UrlModule urlModule) {
        // horizontal padding in dp subtracted from the screen width
        final float PADDING = 50;
        int width;
        if ("small_thumb_url".equals(urlModule.getStyle())) {
            width = headlineImage.getLayoutParams().width;
        } else {
            width = Math.round(UIUtil.convertDpToPx(itemView.getContext(),
                    UIUtil.convertPxToDp(itemView.getContext(),
                            UIUtil.getScreenWidth()) -
                            PADDING));
        }
        return width;
    }


    @Override
    public void populateFrom(final Module module) {
        super.populateFrom(module);

        UrlModule urlModule = (UrlModule) module.getContent();

        if (!StringUtils.isEmpty(urlModule.getHeadlineImageUrl())) {
            headlineImage.setVisibility(View.VISIBLE);
            // Any URL containing .gif takes the GIF path whatever the style, because this test is
            // checked first.
            boolean isGif = urlModule.getHeadlineImageUrl().contains(".gif");
            boolean isSmallThumb = "small_thumb_url".equals(urlModule.getStyle());
            boolean isFeature = "feature_url".equals(urlModule.getStyle());

            if (isGif) {
                String gifUrl = urlModule.getHeadlineImageUrl();
                GlideUtils.loadGif(itemView.getContext(), gifUrl, headlineImage);
            } else if (isSmallThumb) {
                ForceAspectImageView imageView = (ForceAspectImageView) headlineImage;
                final int MULTIPLE = 3;
                // The layout size is converted to dp and tripled to get the requested pixel size,
                // so a view laid out at 100 dp asks for 300.
                int width = Math.round(UIUtil.convertPxToDp(itemView.getContext(), headlineImage.getLayoutParams().width)) * MULTIPLE;
                int height = Math.round(UIUtil.convertPxToDp(itemView.getContext(), headlineImage.getLayoutParams().height)) * MULTIPLE;

                // set cropping, get proper url
                String url = EZUtil.getCenterCroppedImageUrl(urlModule.getHeadlineImageUrl(), width, width, imageView.getAspectRatio());

                // load image using glide
                GlideUtils.load(itemView.getContext(), url, headlineImage, width, height);
            } else if (isFeature) {
                // Feature images are resized to a width of 650.
                String url = EZUtil.getResizedImageUrl(urlModule.getHeadlineImageUrl(), GlideUtils.MAX_IMAGE_WIDTH);
                // Without the source dimensions no height can be derived.
                if (urlModule.getImageWidth() == 0 || urlModule.getImageHeight() == 0) {
                    GlideUtils.load(itemView.getContext(), url, headlineImage);
                } else {
                    int width = getImageWidth(urlModule);
                    // Scales the source height by the same factor as the width: a 1200 by 800
                    // source shown at 930 px gives a ratio of 0.775 and a height of 620.
                    float ratio = (float) width / urlModule.getImageWidth();
                    int height = Math.round(urlModule.getImageHeight() * ratio);
                    // The view's height is set before loading so the row reserves the scaled
                    // space.
                    headlineImage.getLayoutParams().height = height;

                    // Falls back to an unsized load when either computed dimension is not
                    // positive.
                    if (width > 0 && height > 0) {
                        // Scale the image to the available width, keeping its aspect ratio.
                        GlideUtils.load(itemView.getContext(), url, headlineImage, width, height);
                    } else {
                        GlideUtils.load(itemView.getContext(), url, headlineImage);
                    }
                }
            } else {
                // Standard headline: center-cropped to the view's aspect ratio.
                ForceAspectImageView imageView = (ForceAspectImageView) headlineImage;
                int width = getImageWidth(urlModule);
                // set cropping, get proper url
                String url = EZUtil.getCenterCroppedImageUrl(urlModule.getHeadlineImageUrl(), GlideUtils.MAX_IMAGE_WIDTH, width, imageView.getAspectRatio());
                // load image using glide
                GlideUtils.load(itemView.getContext(), url, headlineImage);
            }
        } else {
            // Hides the image so a recycled row does not keep the previous module's picture.
            headlineImage.setVisibility(View.GONE);
        }

        // Layouts without a byline view skip this block.
        if (byline != null) {
            // If byline is empty or the style is primary, hide this text view
            if (!StringUtils.isEmpty(urlModule.getByline()) && !"primary_url".equals(urlModule.getStyle())) {
                byline.setText(urlModule.getByline());
                byline.setVisibility(View.VISIBLE);
            } else {
                byline.setVisibility(View.GONE);
            }
        }

        // Runs after the byline block, so promoted rows replace the byline text with the
        // advertiser name while keeping the visibility chosen above, and move the byline into the
        // footer.
        if ("promoted".equals(urlModule.getStyle())) {
            byline.setText(urlModule.getAdvertiserName());
            footer.setText(urlModule.getByline());

            int color = itemView.getResources().getColor(R.color.meat_gold);
            anchorTopLine.setBackgroundColor(color);
            anchor.setTextColor(color);
        } else {
            // Colors are set in both branches so a row reused after a promoted module loses the
            // gold accent.
            int color = itemView.getResources().getColor(R.color.brand_red);
            anchorTopLine.setBackgroundColor(color);
            anchor.setTextColor(color);
        }
    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_url);
    }
}
