/*
 * FileProvider that reports image/png as the MIME type of every URI.
 */
package com.velvera.toolkit.util;

import android.net.Uri;

import androidx.core.content.FileProvider;

public class ImagePngFileProvider extends FileProvider {

  @Override
  public String getType(Uri uri) {
    return "image/png";
  }
}
