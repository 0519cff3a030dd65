/*
 * Binds a Facebook post module on top of the base card. The avatar and content images load through
 * GlideUtils, the user name, category and message go straight into text views, and the image title
 * and caption show only when non-empty.
 */
package com.velvera.news.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.model.module.FacebookModule;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.util.GlideUtils;

public class FacebookModuleViewHolder extends BaseModuleViewHolder {

    ImageView avatar;
    TextView userName;
    TextView userCategory;
    TextView message;
    ImageView contentImage;
    TextView imageTitle;
    TextView imageCaption;

    public FacebookModuleViewHolder(View itemView) {
        super(itemView);

        avatar = UIUtil.findView(itemView, R.id.module_facebook_avatar);
        userName = UIUtil.findView(itemView, R.id.module_facebook_user_name);
        userCategory = UIUtil.findView(itemView, R.id.module_facebook_user_category);
        message = UIUtil.findView(itemView, R.id.module_facebook_message);
        contentImage = UIUtil.findView(itemView, R.id.module_facebook_content_image);
        imageTitle = UIUtil.findView(itemView, R.id.module_facebook_image_title);
        imageCaption = UIUtil.findView(itemView, R.id.module_facebook_image_caption);
    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_facebook);
    }

    @Override
    public void populateFrom(Module module) {
        super.populateFrom(module);

        // The content must be a FacebookModule; any other content type makes this cast throw
        // ClassCastException.
        FacebookModule content = (FacebookModule) module.getContent();

        GlideUtils.load(itemView.getContext(), content.getAvatarImage(), avatar);

        userName.setText(content.getUserName());
        userCategory.setText(content.getUserCategory());
        message.setText(content.getMessage());

        GlideUtils.load(itemView.getContext(), content.getContentImage(), contentImage);

        // Visibility is decided from emptiness first, and the text is set afterwards in every
        // case, so a hidden view still receives the empty or null value.
        if (TextUtils.isEmpty(content.getImageTitle())) {
            imageTitle.setVisibility(View.GONE);
        } else {
            imageTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(content.getImageCaption())) {
            imageCaption.setVisibility(View.GONE);
        } else {
            imageCaption.setVisibility(View.VISIBLE);
        }
        imageTitle.setText(content.getImageTitle());
        imageCaption.setText(content.getImageCaption());
    }
}
