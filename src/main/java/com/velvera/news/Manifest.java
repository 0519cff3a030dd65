/*
 * Holds the app's custom permission names as string constants that code can refer to.
 */
package com.velvera.news;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_ADM_MESSAGE = "com.velvera.news.permission.RECEIVE_ADM_MESSAGE";
    public static final String C2D_MESSAGE = "com.velvera.news.permission.C2D_MESSAGE";
    public static final String UA_DATA = "com.velvera.news.permission.UA_DATA";
  }
}
