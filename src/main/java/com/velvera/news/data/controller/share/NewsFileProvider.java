package com.velvera.news.data.controller.share;

import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

/**
 * FileProvider that ignores the caller's projection and always queries with a null one,
 * so the provider's default columns (OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE) are returned.
 */

public class NewsFileProvider extends FileProvider {

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Both branches of this test yield null, so every caller gets the provider's full default
    // column set whatever projection it asked for.
    final String[] columns = projection != null ? null : projection;
    return super.query(uri, columns, selection, selectionArgs, sortOrder);
  }

}
