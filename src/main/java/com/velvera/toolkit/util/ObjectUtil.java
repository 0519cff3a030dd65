/*
 * Equality where two nulls match, and a hash over any number of values.
 */
package com.velvera.toolkit.util;

import java.util.Arrays;

public class ObjectUtil {
  public static <T> boolean areObjectsEqual(T left, T right) {
    if (left == null) {
      return right == null;
    }
    return left.equals(right);
  }

  public static int hash(Object... objects) {
    return Arrays.hashCode(objects);
  }
}
