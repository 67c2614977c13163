package y.G.G.A;

/** Keys of the data providers the sequencer reads from the graph (y.A.E_2.Ă(key)). */
final class N {
  private N() {}

  /** Maps the graph to its sequencing helper A_2 (required). */
  static final Object ӈ = "SubgraphLayerSequencer.helper";
  /** Maps the graph to a constraint KA, or to null. */
  static final Object ӗ = "SubgraphLayerSequencer.constraint";
  /** Marks fixed nodes (may be absent). */
  static final Object ә = "SubgraphLayerSequencer.fixedNodes";
}
