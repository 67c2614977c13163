/*
 * A face of a planar embedding: the darts around it in walking order.
 */
package y.G.J;

import y.A.A_2;
import y.A.Y;

public class P {
  final A_2 darts = new A_2();

  public P(A_2 darts) { this.darts.addAll(darts); }

  /** Cursor over the darts of the face. */
  public Y ā() { return darts.Ɗ(); }
}
