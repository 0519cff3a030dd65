/*
 * Carries one ad analytics event, assembled through a fluent builder whose setters each return the
 * builder for chaining. build() hands the builder to the private constructor, which copies
 * category, value and country as they are and puts ad position and platform into a tags map.
 */
package com.velvera.analytics.model;

import java.util.LinkedHashMap;

/**
 * event model for ad analytic
 */
public class AdEvent {
  public final String category;
  public final String value;
  public final String country;
  public final LinkedHashMap<String,String> tags;

  private AdEvent(Builder b){
    category = b.category;
    value = b.value;
    country = b.country;
    // The LinkedHashMap keeps insertion order, so "pos" always comes before "dfp_platform"; both
    // keys are put even when the builder value is null.
    tags = new LinkedHashMap<>(2);
    tags.put("pos", b.adPosition);
    tags.put("dfp_platform", b.platform);
  }

  /**
   * builder for AdEvent model
   */
  public static class Builder{
    private String category;
    private String adPosition;
    private String value;
    private String platform;
    private String country;

    public Builder category(String category){
      this.category = category;
      return this;
    }

    public Builder adPosition(String adPosition){
      this.adPosition = adPosition;
      return this;
    }

    public Builder value(String value){
      this.value = value;
      return this;
    }

    public Builder platform(String platform){
      this.platform = platform;
      return this;
    }

    public Builder country(String country){
      this.country = country;
      return this;
    }

    /**
     * Each call makes a new event from the builder's current fields, and any field never set stays
     * null.
     */
    public AdEvent build(){
      return new AdEvent(this);
    }
  }
}
