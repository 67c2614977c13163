package y.G.G.A;

import java.util.Comparator;

/** An order constraint among the nodes of a layer. */
interface OrderConstraint {
  /** Called before (true) the run with the layout data. */
  void beforeRun(y.G.LayoutGraph g, LayoutData layoutData, boolean start);

  /** Called after (false) the run. */
  void afterRun(y.G.LayoutGraph g, LayoutData layoutData, boolean start);

  /** Fills each node's lowest sort key and its key range. */
  void fillBounds(y.G.LayoutGraph g, int[] lower, int[] upper);

  /** A node comparator honouring the constraint, given the current layers and positions. */
  Comparator createComparator(y.A.Graph g, y.A.CellList[] layers, int[] order);

  /** True when v must stay before w. */
  boolean mustPrecede(y.A.Graph g, y.A.Node v, y.A.Node w);
}
