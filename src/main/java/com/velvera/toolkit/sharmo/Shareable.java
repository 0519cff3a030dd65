package com.velvera.toolkit.sharmo;

import java.io.Serializable;

/**
 * What a share carries. Serializable, so intents can carry it.
 */
public interface Shareable extends Serializable {
    String getSubject();

    String getText();

    String getShareUrl();
}
