/*
 * Content that also carries a name and a list of WeaverItem entries.
 */
package com.velvera.toolkit.content;

import java.util.List;

public interface PackageContent extends Content {
  String getName();

  List<WeaverItem> getPackageItems();
}
