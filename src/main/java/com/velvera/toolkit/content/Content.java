package com.velvera.toolkit.content;

/**
 * Marker of an item that a feed can show.
 */
public interface Content {
}
