package y.G.G.A;

/** A layering: layers numbered from the top, each holding its nodes in order. */
final class Layering {
  private final Layer[] layers;

  Layering(y.A.CellList... lists) {
    layers = new Layer[lists.length];
    for (int i = 0; i < lists.length; i++) layers[i] = new Layer(lists[i]);
  }

  /** Number of layers. */
  int getLayerCount() { return layers.length; }

  Layer getLayer(int i) { return layers[i]; }

  /** One layer: its ordered node list. */
  static final class Layer {
    private y.A.CellList nodes;

    Layer(y.A.CellList nodes) { this.nodes = nodes; }

    y.A.CellList getNodes() { return nodes; }

    /** Replaces the node order with the nodes of the given list. */
    void setNodes(y.A.CellList list) {
      nodes.clear();
      nodes.addAll(list);
    }
  }
}
