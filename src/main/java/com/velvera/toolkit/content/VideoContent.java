/*
 * PostContent for video, with nullable videos, source URI and show, plus trending and pre-roll ad
 * flags.
 */
package com.velvera.toolkit.content;

import androidx.annotation.Nullable;

import java.util.List;

public interface VideoContent extends PostContent {
  @Nullable
  List<WeaverItem.Video> getVideos();

  @Nullable
  String getSourceUri();

  @Nullable
  WeaverEmbed.Show getShow();

  boolean isTrendingVideo();

  boolean shouldShowPreRollAd();
}
