/*
 * A face of a planar embedding: the darts around it in walking order.
 */
package y.G.J;

import y.A.EdgeList;
import y.A.EdgeCursor;

public class Face {
  final EdgeList darts = new EdgeList();

  public Face(EdgeList darts) { this.darts.addAll(darts); }

  /** Cursor over the darts of the face. */
  public EdgeCursor dartCursor() { return darts.edges(); }
}
