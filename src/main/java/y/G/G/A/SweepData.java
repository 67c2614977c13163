package y.G.G.A;

import java.util.Comparator;

/**
 * Sweep data: the per-edge port types and the edge comparators the crossing counter and the swap
 * counters need. An edge list is ordered by the position of the far end; an edge into a helper
 * node (a same-layer edge) is ordered by its partner: partners left of the node come first and
 * partners right of it last, each nearest-first on the left and farthest-first on the right.
 */
final class SweepData {
  private final int[] layerIds, order;
  private final byte[] outType, inType;
  private final int[] outCount, inCount;

  private SweepData(int[] layerIds, int[] order, byte[] outType, int[] outCount, byte[] inType, int[] inCount) {
    this.layerIds = layerIds;
    this.order = order;
    this.outType = outType;
    this.outCount = outCount;
    this.inType = inType;
    this.inCount = inCount;
  }

  /**
   * Builds the sweep data and sets the type of each edge end between layer nodes from its port
   * offset in g: right of the centre gives right, left gives -right, an explicitly set centred
   * port gives centre; unset ports stay unknown.
   */
  static SweepData create(y.G.LayoutGraph g, Layering layering, LayoutData layoutData, int[] layerIds, int[] order,
             byte[] outType, int[] outCount, byte[] inType, int[] inCount, byte right, byte centre) {
    for (y.A.EdgeCursor ec = g.edges(); ec.isValid(); ec.next()) {
      y.A.Edge e = ec.edge();
      if (layerIds[e.source().index()] < 0 || layerIds[e.target().index()] < 0) continue;
      outType[e.index()] = type(g.getSourcePortOffset(e), right, centre, outType[e.index()]);
      inType[e.index()] = type(g.getTargetPortOffset(e), right, centre, inType[e.index()]);
    }
    return new SweepData(layerIds, order, outType, outCount, inType, inCount);
  }

  private static byte type(y.J.Point port, byte right, byte centre, byte unknown) {
    if (port == y.J.Point.ORIGIN) return unknown;
    return port.x > 0 ? right : port.x < 0 ? (byte) -right : centre;
  }

  /** Comparator of the out-edges (true) or in-edges (false) of one node, for counting and swap passes. */
  Comparator getEdgeComparator(boolean out) {
    return new EdgeOrder(out);
  }

  private final class EdgeOrder implements Comparator {
    private final boolean out;

    EdgeOrder(boolean out) { this.out = out; }

    public int compare(Object o1, Object o2) {
      y.A.Edge e1 = (y.A.Edge) o1, e2 = (y.A.Edge) o2;
      int c = Long.compare(key(e1), key(e2));
      if (c != 0) return c;
      // same far end: the type at the far end, lower first, then the count
      byte[] t = out ? inType : outType;
      int[] n = out ? inCount : outCount;
      c = Integer.compare(t[e1.index()], t[e2.index()]);
      return c != 0 ? c : Integer.compare(n[e1.index()], n[e2.index()]);
    }

    private long key(y.A.Edge e) {
      y.A.Node v = out ? e.source() : e.target();
      y.A.Node far = out ? e.target() : e.source();
      if (layerIds[far.index()] >= 0) return (1L << 32) + order[far.index()];
      y.A.Edge other = out
              ? (e.nextInEdge() == null ? e.prevInEdge() : e.nextInEdge())
              : (e.nextOutEdge() == null ? e.prevOutEdge() : e.nextOutEdge());
      y.A.Node partner = out ? other.source() : other.target();
      int p = order[partner.index()];
      return (p < order[v.index()] ? 0L : 2L << 32) + (Integer.MAX_VALUE - p);
    }
  }

  /** Orders nodes by group id; ungrouped nodes (-1) come first. */
  static final class GroupOrder implements Comparator {
    private final int[] groups;

    GroupOrder(int[] groups) { this.groups = groups; }

    public int compare(Object o1, Object o2) {
      return Integer.compare(groups[((y.A.Node) o1).index()], groups[((y.A.Node) o2).index()]);
    }
  }

  /** Orders edges by the type stored at their index. */
  static final class TypeOrder implements Comparator {
    private final byte[] types;

    TypeOrder(byte[] types) { this.types = types; }

    public int compare(Object o1, Object o2) {
      return Integer.compare(types[((y.A.Edge) o1).index()], types[((y.A.Edge) o2).index()]);
    }
  }
}
