/*
 * Static helpers for views: lookups typed by the caller, screen width, conversions between dp and
 * px, drawable backgrounds, and link styling.
 */
package com.velvera.commonutils.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class UIUtil {

    private UIUtil() {
    }

    /**
     * The view with the given id, typed as the caller needs it, or null when there is none.
     */
    @Nullable
    public static <T extends View> T findView(Activity activity, @IdRes int id) {
        // T is inferred from the caller's assignment, so a view of another type fails with
        // ClassCastException at the caller, not here.
        return activity.findViewById(id);
    }

    @Nullable
    public static <T extends View> T findView(View parent, @IdRes int id) {
        return parent.findViewById(id);
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth() {
        // System resources need no context, but they reflect the system's display metrics rather
        // than those of any particular window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float convertDpToPx(Context context, float dp) {
        // Multiplies by the screen density: at density 2.0, 16 dp gives 32 px. convertPxToDp
        // divides, so 32 px gives 16 dp.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float convertPxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static void setBackgroundOfView(View view, @DrawableRes int drawableRes) {
        view.setBackground(ContextCompat.getDrawable(view.getContext(), drawableRes));
    }

    /**
     * Replaces the links of the text view's text by links drawn without underline.
     */
    public static void stripUnderlines(TextView textView) {
        // Copying into a SpannableString lets spans be changed even when the view's text is not
        // spannable.
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // Each link span is removed and replaced over the same range, so the link covers
            // exactly the same characters as before.
            text.removeSpan(span);
            // The subclass keeps the URL and its click behaviour; only the drawing changes, with
            // the underline turned off after the usual link styling.
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        // Setting the copied text is what makes the change visible, because the view still shows
        // its old text until then.
        textView.setText(text);
    }
}
