package com.velvera.toolkit.content;

/**
 * Marker of feed content that is a post.
 */
public interface PostContent extends Content {
}
