package y.G.G.A;

import java.util.Comparator;

/** An order constraint among the nodes of a layer. */
interface KA {
  /** Called before (true) the run with the layout data. */
  void ā(y.G.LayoutGraph g, W h, boolean start);

  /** Called after (false) the run. */
  void Ă(y.G.LayoutGraph g, W h, boolean start);

  /** Fills each node's lowest sort key and its key range. */
  void ā(y.G.LayoutGraph g, int[] lower, int[] upper);

  /** A node comparator honouring the constraint, given the current layers and positions. */
  Comparator ā(y.A.Graph g, y.A.CellList[] layers, int[] order);

  /** True when v must stay before w. */
  boolean ā(y.A.Graph g, y.A.Node v, y.A.Node w);
}
