package com.velvera.news.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span that keeps the text's own colour and draws no underline.
 */
public abstract class UnstyledClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
