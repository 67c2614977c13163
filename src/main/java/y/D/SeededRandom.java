/*
 * Random number source with a fixed seed.
 */
package y.D;

import java.util.Random;

public class SeededRandom extends Random {
  public SeededRandom(long seed) {
    super(seed);
  }
}
