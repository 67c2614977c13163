package y.G.G.A;

/** Layout data of an edge. */
final class EdgeLayoutData {
  boolean above;

  /** For a same-layer edge: true when it is routed above its layer, false below. */
  boolean isAbove() { return above; }
}
