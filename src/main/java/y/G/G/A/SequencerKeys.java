package y.G.G.A;

/** Keys of the data providers the sequencer reads from the graph (y.A.Graph.getDataProvider(key)). */
final class SequencerKeys {
  private SequencerKeys() {}

  /** Maps the graph to its sequencing helper SequencingHelper (required). */
  static final Object HELPER_KEY = "SubgraphLayerSequencer.helper";
  /** Maps the graph to a constraint OrderConstraint, or to null. */
  static final Object CONSTRAINT_KEY = "SubgraphLayerSequencer.constraint";
  /** Marks fixed nodes (may be absent). */
  static final Object FIXED_NODES_KEY = "SubgraphLayerSequencer.fixedNodes";
}
