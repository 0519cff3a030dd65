/*
 * Content exposing three placement strings: one feed id and two DFP values.
 */
package com.velvera.toolkit.content;

public interface PromoAdContent extends Content {
  String getFeedPlacementId();

  String getDfpPlacement();

  String getDfpIndex();
}
