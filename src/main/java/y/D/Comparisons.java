/*
 * Comparison and sorting helpers.
 */
package y.D;

import java.util.Arrays;
import java.util.Comparator;

public final class Comparisons {
  private Comparisons() {
  }

  public static int compare(int a, int b) {
    return Integer.compare(a, b);
  }

  public static int compare(float a, float b) {
    return Float.compare(a, b);
  }

  /** Stable sort of the range [from, to) of a. */
  public static void sort(Object[] a, int from, int to, Comparator c) {
    Arrays.sort(a, from, to, c);
  }
}
