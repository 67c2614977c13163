/*
 * Random number source with a fixed seed.
 */
package y.D;

import java.util.Random;

public class K extends Random {
  public K(long seed) {
    super(seed);
  }
}
