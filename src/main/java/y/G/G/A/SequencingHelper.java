package y.G.G.A;

/**
 * Sequencing helper. When sortsLayers() is true it takes over sorting each layer by the sequencer's values
 * (then the sequencer skips its swap passes); otherwise the sequencer sorts itself and the helper
 * only follows the run: the layers, the layer each sweep starts from, and the group data.
 */
class SequencingHelper {
  private final boolean sorts;
  y.A.CellList[] layers;
  int startLayer = -1;
  int[] groups;

  SequencingHelper(boolean sorts) { this.sorts = sorts; }

  boolean sortsLayers() { return sorts; }

  /** A new start order of the layers. */
  void startOrderChanged(y.A.CellList[] layers, int[] order, boolean fresh) { this.layers = layers; }

  /** The layer a sweep starts from. */
  void setStartLayer(int layer) { startLayer = layer; }

  /** The group of each node and the largest group id per layer. */
  void setGroups(y.A.CellList[] layers, int[] groupIndex, int[] groupMaxima) { groups = groupIndex; }

  /** Sorts the layer by the values of its nodes and writes their new positions into order. */
  void sortLayer(y.A.CellList layer, int index, float[] values, int[] order, boolean down) {
    java.util.List<Object> nodes = new java.util.ArrayList<>(layer);
    nodes.sort((p, q) -> Float.compare(values[((y.A.Node) p).index()], values[((y.A.Node) q).index()]));
    int i = 0;
    for (y.A.ListCell c = layer.firstCell(); c != null; c = c.next(), i++) {
      c.setContent(nodes.get(i));
      order[((y.A.Node) nodes.get(i)).index()] = i;
    }
  }

  /** The run has ended; the layering holds the final order. */
  void finish(Layering layering) { layers = null; }
}
