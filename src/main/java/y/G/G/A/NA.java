package y.G.G.A;

/** Orders the nodes within the layers of a layered graph. */
interface NA {
  /** Reorders every layer of layering in place; h supplies node and edge data, bs creates helper edges. */
  void ā(y.G.LayoutGraph g, b layering, W h, CA bs);
}
