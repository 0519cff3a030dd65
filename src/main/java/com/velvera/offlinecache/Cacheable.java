/*
 * Reports which web page and image URLs an object wants cached.
 */
package com.velvera.offlinecache;

import java.util.List;

public interface Cacheable {
    List<String> getCacheableWebUrls();
    List<String> getCacheableImageUrls();
}
