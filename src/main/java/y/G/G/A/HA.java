package y.G.G.A;

/** Layout data of an edge. */
final class HA {
  boolean above;

  /** For a same-layer edge: true when it is routed above its layer, false below. */
  boolean ā() { return above; }
}
