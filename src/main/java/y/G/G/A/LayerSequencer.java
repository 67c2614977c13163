package y.G.G.A;

/** Orders the nodes within the layers of a layered graph. */
interface LayerSequencer {
  /** Reorders every layer of layering in place; layoutData supplies node and edge data, edgeFactory creates helper edges. */
  void orderLayers(y.G.LayoutGraph g, Layering layering, LayoutData layoutData, HelperEdgeFactory edgeFactory);
}
