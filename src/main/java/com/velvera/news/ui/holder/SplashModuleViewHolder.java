/*
 * Binds a splash module: an optional background image with a one-source credit, a list of bullet
 * story rows, and anchor styling that differs for breaking stories. Every bind resets each piece:
 * bullet rows are cleared before being re-added, and visibilities, headline margins and anchor
 * styles are set on both branches. As a result, a recycled holder carries nothing over from its
 * previous module.
 */
package com.velvera.news.ui.holder;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.SplashModule;
import com.velvera.news.ui.view.BulletItemView;

import java.util.List;

public class SplashModuleViewHolder extends BaseModuleViewHolder {
    private ImageView bgImage;
    private View bulletMargin;
    private LinearLayout extras;
    private TextView imageCredit;

    public SplashModuleViewHolder(View itemView) {
        super(itemView);

        bgImage = UIUtil.findView(itemView, R.id.module_splash_image);
        imageCredit = UIUtil.findView(itemView, R.id.module_splash_image_attribution);

        extras = UIUtil.findView(itemView, R.id.module_splash_bullets);

        bulletMargin = UIUtil.findView(itemView, R.id.module_splash_bullet_margin);
    }

    /**
     * Hides the bullet container when the list is null or empty. Otherwise it appends one
     * BulletItemView per story in list order, relying on the caller having cleared extras, since
     * this method only adds.
     */
    private void handleBullets(Module module, List<SplashModule.Story> items) {
        if (items == null || items.size() == 0) {
            extras.setVisibility(View.GONE);
        } else {
            extras.setVisibility(View.VISIBLE);

            for (SplashModule.Story  item : items) {
                BulletItemView bulletItemView = new BulletItemView(extras.getContext());

                bulletItemView.populateFrom(module, item);

                extras.addView(bulletItemView);
            }
        }
    }

    @Override
    public void populateFrom(Module module) {
        super.populateFrom(module);

        Resources res = itemView.getResources();
        extras.removeAllViews();

        SplashModule splashModule = (SplashModule) module.getContent();

        handleBullets(module, splashModule.getItems());

        // headline is an inherited view whose params must be LinearLayout params for this cast.
        // Its margins are reset to large horizontal and tiny top spacing on each bind.
        LinearLayout.LayoutParams headLP = (LinearLayout.LayoutParams) headline.getLayoutParams();

        final int marginHorizontal = (int) res.getDimension(R.dimen.margin_large);
        final int marginTop = (int) res.getDimension(R.dimen.margin_tiny);
        headLP.setMargins(marginHorizontal, marginTop, marginHorizontal, 0);
        headline.setLayoutParams(headLP);

        if (!TextUtils.isEmpty(splashModule.getImageUrl())) {
            bgImage.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext()).load(splashModule.getImageUrl()).placeholder(R.color.light_gray_1).into(bgImage);
        } else {
            bgImage.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(splashModule.getSourceName())) {
            imageCredit.setVisibility(View.GONE);
        } else {
            imageCredit.setVisibility(View.VISIBLE);

            // Quantity 1 selects the singular credit wording for the single source name.
            String imageCredits = res.getQuantityString(R.plurals.image_credits, 1, splashModule.getSourceName());
            imageCredit.setText(imageCredits);
        }

        // Breaking stories get white text on a brand-red block with tiny padding. Other stories
        // get red text, a transparent background and no padding, so each bind undoes the other
        // state.
        if (splashModule.isBreaking()) {
            anchor.setTextColor(Color.WHITE);
            anchor.setBackgroundColor(res.getColor(R.color.brand_red));
            int padding = (int) res.getDimension(R.dimen.margin_tiny);
            anchor.setPadding(padding, padding, padding, padding);
        } else {
            anchor.setTextColor(res.getColor(R.color.brand_red));
            anchor.setBackgroundColor(Color.TRANSPARENT);
            anchor.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_splash);
    }
}
