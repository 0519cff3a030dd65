/*
 * Binds a prompt module whose button opens a dialog offering to turn on updates for the module's
 * bucket. Accepting stores true under the bucket id in the app preferences, the same key
 * AlertViewHolder reads to show its subscribed icon. It then logs the choice and asks the listener
 * to remove the card at its current adapter position; declining only closes the dialog. The dek's
 * top margin is larger when there is no headline.
 */
package com.velvera.news.ui.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.NotificationModule;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;

public class NotificationModuleViewHolder extends BaseModuleViewHolder {

    private Button mKeepUpdatedButton;
    /**
     * Supplied at construction and used without a null check when the dialog is accepted.
     */
    private RemoveNotificationListener removeNotificationListener;

    public NotificationModuleViewHolder(View itemView, RemoveNotificationListener removeNotificationListener) {
        super(itemView);

        mKeepUpdatedButton = UIUtil.findView(itemView, R.id.keep_updated);
        this.removeNotificationListener = removeNotificationListener;
    }

    @Override
    public void populateFrom(Module module) {
        super.populateFrom(module);

        final NotificationModule notificationModule = (NotificationModule) module.getContent();

        mKeepUpdatedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v.getContext(), notificationModule.getBucket());
            }
        });

        // Without a headline the dek gets margin_large above it, otherwise margin_tiny; both
        // branches edit the dek's existing layout params in place.
        if (TextUtils.isEmpty(notificationModule.getHeadline())) {
            TextView dekTextView = UIUtil.findView(itemView, R.id.module_dek);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dekTextView.getLayoutParams();
            params.topMargin = (int) itemView.getResources().getDimension(R.dimen.margin_large);
        } else {
            ((ViewGroup.MarginLayoutParams) dek.getLayoutParams()).topMargin = (int) itemView.getResources().getDimension(R.dimen.margin_tiny);
        }
    }

    private void showDialog(final Context context, final Bucket bucket) {
        new AlertDialog.Builder(context)
                .setPositiveButton(R.string.turn_on, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit() writes synchronously, so the flag is stored before the card is
                        // removed.
                        Prefs.getPrefs(itemView.getContext()).edit().putBoolean(bucket.getId(), true).commit();
                        NewsTracker.getInstance().trackEvent(
                                context.getString(R.string.ga_category_module_notification),
                                context.getString(R.string.ga_action_tap_url),
                                bucket.getDisplayName());
                        // The position is read when the button is pressed, not when the card was
                        // bound.
                        removeNotificationListener.removeNotification(getAdapterPosition());
                    }
                }).setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            // Declining does nothing beyond the dialog's own dismissal.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .setTitle(String.format(context.getString(R.string.notification_dialog_msg), bucket.getDisplayName()))
                .create()
                .show();
    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_notification);
    }

    /**
     * Implemented by the holder's owner to drop the card at the given position after the user
     * accepts.
     */
    public interface RemoveNotificationListener {

        void removeNotification(int adapterPosition);
    }
}
