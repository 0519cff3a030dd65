/*
 * Mutable holder of six string values (author, author id, buzz ids, category, screen), read and
 * written only through plain getters and setters with no checks. Any field stays null until its
 * setter runs. Being Serializable lets an instance be passed wherever Java serialization is used.
 */
package com.velvera.toolkit.content;

import java.io.Serializable;

public class MediaData implements Serializable {
  /**
   * Fixed version id: changing it makes previously serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = 0L;
  private String mAuthor;
  private String mAuthorId;
  private String mBuzzId;
  private String mSubBuzzId;
  private String mPostCategory;
  private String mScreen;

  public String getAuthor() {
    return mAuthor;
  }

  public void setAuthor(String author) {
    this.mAuthor = author;
  }

  public String getAuthorId() {
    return mAuthorId;
  }

  public void setAuthorId(String authorId) {
    this.mAuthorId = authorId;
  }

  public String getBuzzId() {
    return mBuzzId;
  }

  public void setBuzzId(String buzzId) {
    this.mBuzzId = buzzId;
  }

  public String getSubBuzzId() {
    return mSubBuzzId;
  }

  public void setSubBuzzId(String subBuzzId) {
    this.mSubBuzzId = subBuzzId;
  }

  public String getPostCategory() {
    return mPostCategory;
  }

  public void setPostCategory(String postCategory) {
    this.mPostCategory = postCategory;
  }

  public String getScreen() {
    return mScreen;
  }

  public void setScreen(String screen) {
    this.mScreen = screen;
  }
}
