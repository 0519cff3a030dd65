package com.velvera.news.data.controller.share;

import com.velvera.toolkit.sharmo.Shareable;

/**
 * A plain share payload: a subject and a text, with no share url of its own.
 */
public class NewsShareable implements Shareable {

    private final String subject;
    private final String text;

    public NewsShareable(String subject, String text) {
        this.subject = subject;
        this.text = text;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getShareUrl() {
        return null;
    }
}
