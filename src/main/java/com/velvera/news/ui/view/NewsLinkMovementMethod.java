/*
 * Set as a TextView's movement method. When a finger lifts, it finds the character under the touch
 * and checks whether a URLSpan covers it. If so, it hands the span's URL to the listener and
 * consumes the event. Every other event gets LinkMovementMethod's usual handling.
 */
package com.velvera.news.ui.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Sends taps on URL spans to a listener instead of opening them in a browser.
 */
public class NewsLinkMovementMethod extends LinkMovementMethod {

    public interface LinkClickListener {
        void onLinkClicked(String url);
    }

    private final LinkClickListener mListener;

    public NewsLinkMovementMethod(LinkClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts view coordinates to layout coordinates by removing the padding and adding
            // the scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-width range returns the spans that contain the offset; when several overlap,
            // only the first is used.
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0) {
                mListener.onLinkClicked(links[0].getURL());
                return true;
            }
        }
        // Downs, moves and lifts that miss a link keep the default handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
