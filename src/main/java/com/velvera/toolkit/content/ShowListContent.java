/*
 * Content describing a show list by its URL, name, description and two image URLs.
 */
package com.velvera.toolkit.content;

public interface ShowListContent extends Content {
  String getUrl();

  String getName();

  String getDescription();

  String getThumbnailUrl();

  String getBackgroundImageUrl();
}
