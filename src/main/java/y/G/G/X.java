/*
 * Computes one coordinate for each node of the graph in this.ű from a set of node paths, by
 * building an auxiliary network with integer positions, weights and lengths, passing it to
 * y.F.n.ā, and dividing the result by 2520. doLayout first numbers each node within its path,
 * links each pair of consecutive paths through an existing or temporary edge, and chains each
 * path's nodes into the network with fixed lengths. Each graph edge with positive weight then
 * becomes an intermediate network node with two weighted edges to its endpoints' network nodes.
 * The fixed flag chooses between sharing network nodes along chains and aligning whole paths;
 * temporary edges are removed at the end.
 */
package y.G.G;

import y.G.LayoutGraph;

public class X extends S
{
  /**
   * Passed unchanged to the solver call; defaults to Long.MAX_VALUE.
   */
  private long timeLimit;
  /**
   * Weight used instead of penalty for an unflagged edge between two chain nodes; 32000 by
   * default.
   */
  private int limit;
  /**
   * Base edge weight; four times this value, 160 by default, is added to the middle edge of a node
   * with odd degree.
   */
  private int penalty;
  /**
   * When true, inner chain nodes share network nodes, paths are not shifted into alignment, and
   * the solver is called without dummy flags.
   */
  private boolean fixed;

  public X()
  {
    this.timeLimit = Long.MAX_VALUE;

    this.limit = 32000;

    this.penalty = 40;

    this.fixed = false;
  }

  public int getLimit() {
    return this.limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public long getTimeLimit()
  {
    return this.timeLimit;
  }

  public void setTimeLimit(long timeLimit)
  {
    this.timeLimit = timeLimit;
  }

  protected void doLayout(y.A.NodeList[] pathsFromSources, y.A.DataProvider monitor)
  {
    Ă(this.ű, pathsFromSources);
    // pathIndex[v] is v's 0-based position along its path; a node on several paths keeps its
    // position from the last one.
    int[] pathIndex = new int[this.ű.nodeCount()];
    for (int i = 0; i < pathsFromSources.length; i++) {
      int j = 0;
      y.A.NodeCursor nc = pathsFromSources[i].nodes();
      while (nc.isValid()) {
        pathIndex[nc.node().index()] = (j++);

        nc.next();
      }
    }

    y.A.EdgeList extraEdges = new y.A.EdgeList();
    y.A.Edge[] edges = new y.A.Edge[pathsFromSources.length - 1];
    for (int i = 0; i < pathsFromSources.length - 1; i++)
    {
      // the first out edge of the last node on the path that has one
      y.A.NodeCursor nc = pathsFromSources[i].nodes();
      while (nc.isValid()) {
        y.A.Node n = nc.node();
        int m = n.outDegree();
        if (m > 0) {
          edges[i] = n.firstOutEdge();
        }
        nc.next();
      }

      // connect consecutive paths by a temporary edge if needed
      if (edges[i] == null) {
        edges[i] = this.ű.createEdge(pathsFromSources[i].firstNode(), pathsFromSources[(i + 1)].firstNode());

        extraEdges.add(edges[i]);
      }

    }

    // Created after the temporary edges are added, so those edges have entries too.
    y.A.EdgeMap defaultEdgeMap = y.D.ArrayMaps.edgeMap(new boolean[this.ű.edgeCount()]);

    Z.ā(pathsFromSources, defaultEdgeMap, this.ų, pathIndex);

    y.A.Graph network = new y.A.Graph();
    y.A.EdgeMap switchNodeIds = network.createEdgeMap();
    y.A.EdgeMap nodeTreeIds = network.createEdgeMap();
    y.A.EdgeMap dummyFlags = network.createEdgeMap();
    y.A.NodeMap shiftsNodeMap = network.createNodeMap();
    y.A.Node[] newNode = new y.A.Node[this.ű.edgeCount()];
    y.A.Node[] newSourceNode = new y.A.Node[this.ű.nodeCount()];
    for (int i = 0; i < pathsFromSources.length; i++) {
      y.A.Node previousNewNode = null; y.A.Node secondToLastNewNode = null;
      int layoutPosition = 0;
      y.A.NodeCursor nc = pathsFromSources[i].nodes();
      while (nc.isValid()) {
        y.A.Node n = nc.node();
        int nIdx = n.index();
        boolean preserveFlatSections = this.fixed;
        // inner chain nodes share the network node of their predecessor
        if ((preserveFlatSections) && (isChainNode(this.ű, n)) && 
          (isChainNode(this.ű, n.firstInEdge().source())) && 
          (isChainNode(this.ű, n.firstOutEdge().target())) && 
          (!defaultEdgeMap.getBoolean(n.firstInEdge())))
        {
          newSourceNode[nIdx] = newSourceNode[n.firstInEdge().source().index()];
        }
        else
        {
          newSourceNode[nIdx] = network.createNode();
        }

        if (previousNewNode != null) {
          y.A.Edge e = network.createEdge(previousNewNode, newSourceNode[nIdx]);

          dummyFlags.setBoolean(e, true);

          switchNodeIds.setInt(e, 0);
          // Length from the previous node to this one is 2520 times ē of the previous node plus
          // half the Đ values of both; ē 1 with Đ 1 and 1 gives 2520*(1+1)=5040. Path edges carry
          // weight 0, so they add nothing to computeCost.
          int edgeLength = (int)(2520.0D * (ē(secondToLastNewNode) + 
            0.5D * (this.ű.getWidth(secondToLastNewNode) + this.ű.getWidth(n))));

          nodeTreeIds.setInt(e, edgeLength);
          layoutPosition += edgeLength;
        }
        // A node's start position is the sum of the lengths before it on its path, so the first
        // node starts at 0.
        shiftsNodeMap.setInt(newSourceNode[nIdx], layoutPosition);
        previousNewNode = newSourceNode[nIdx];
        secondToLastNewNode = n;
        nc.next();
      }
    }

    if (!this.fixed) {
      for (int i = 0; i < pathsFromSources.length - 1; i++) {
        y.A.Edge e = edges[i];
        double nS = this.ű.getSourcePortOffset(e).getX();
        double nT = this.ű.getTargetPortOffset(e).getX();
        // If the target of edges[i] lies on path i+1, this shift moves that target to the source's
        // position plus 2520*(nS-nT); paths are handled in order, so path i already carries its
        // own shift.
        int shift = shiftsNodeMap.getInt(newSourceNode[e.source().index()]) - shiftsNodeMap.getInt(newSourceNode[e.target().index()]);

        shift += (int)(2520.0D * (nS - nT));
        int j = i + 1;
        y.A.NodeCursor nc = pathsFromSources[j].nodes();
        while (nc.isValid()) {
          y.A.Node n = nc.node();
          addTo(newSourceNode[n.index()], shiftsNodeMap, shift);
          nc.next();
        }
      }
    }

    int[] adjustment = new int[this.ű.edgeCount()];
    // base weights; the middle out edge of a node with odd out degree gets an extra penalty
    for (y.A.NodeCursor nc = this.ű.nodes(); nc.isValid(); ) {
      y.A.Node n = nc.node();
      boolean oddDegree = (n.outDegree() & 0x1) == 1;
      // Java division truncates, so for out degree 3 position takes -1, 0, 1 and the second edge
      // is the middle one; for even degrees oddDegree blocks the bonus.
      int position = -n.outDegree() / 2;
      y.A.Edge e = n.firstOutEdge();
      while (e != null) {
        // Edges whose ends share a network node keep weight 0 and get no intermediate node later.
        if (newSourceNode[e.source().index()] != newSourceNode[e.target().index()]) {
          int weight = this.penalty;
          if ((!defaultEdgeMap.getBoolean(e)) && (isChainNode(this.ű, e.source())) && (isChainNode(this.ű, e.target()))) {
            weight = this.limit;
          }
          if ((oddDegree) && (position == 0)) {
            weight += this.penalty * 4;
          }
          adjustment[e.index()] = weight;
        }
        e = e.nextOutEdge();
        position++;
      }
      nc.next();
    }

    // the middle in edge of a node with odd in degree gets an extra penalty
    for (y.A.NodeCursor nc = this.ű.nodes(); nc.isValid(); ) {
      y.A.Node n = nc.node();
      if ((n.inDegree() & 0x1) == 1) {
        int position = -n.inDegree() / 2;
        y.A.Edge e = n.firstInEdge();
        while (e != null) {
          if ((newSourceNode[e.source().index()] != newSourceNode[e.target().index()]) && (position == 0)) {
            adjustment[e.index()] += this.penalty * 4;
          }
          e = e.nextInEdge();
          position++;
        }
      }
      nc.next();
    }

    for (y.A.EdgeCursor ec = this.ű.edges(); ec.isValid(); ) {
      y.A.Edge e = ec.edge();
      // Both degrees are at least 1, so the factor lies between 0.2 and 1; out degree 3 and in
      // degree 2 give 0.7, turning 40 into 28, and 14 if the edge is flagged.
      double cost = 1.0D - 0.1D * Math.min(8, e.source().outDegree() + e.target().inDegree() - 2);
      adjustment[e.index()] = ((int)(adjustment[e.index()] * cost));
      if (defaultEdgeMap.getBoolean(e))
      {
        adjustment[e.index()] = ((int)(adjustment[e.index()] * 0.5D));
      }
      ec.next();
    }

    for (y.A.NodeCursor nc = this.ű.nodes(); nc.isValid(); )
    {
      y.A.Node crt = nc.node();
      y.A.Edge j = crt.firstOutEdge();
      while (j != null) {
        int weight = adjustment[j.index()];
        if (weight > 0)
        {
          y.A.Node realSrc = newSourceNode[j.source().index()];
          y.A.Node realTgt = newSourceNode[j.target().index()];
          // newNode records the intermediate node by edge index so that the connecting edges can
          // be flagged later.
          y.A.Node intNode = network.createNode();
          newNode[j.index()] = intNode;
          y.A.Edge eB = network.createEdge(intNode, realSrc);
          y.A.Edge eC = network.createEdge(intNode, realTgt);

          switchNodeIds.setInt(eB, weight);
          switchNodeIds.setInt(eC, weight);

          double targetNodeX = 2520.0D * this.ű.getSourcePortOffset(j).getX();
          double sourceNodeX = 2520.0D * this.ű.getTargetPortOffset(j).getX();
          if (targetNodeX > sourceNodeX) {
            int delta = (int)Math.rint(targetNodeX - sourceNodeX);
            nodeTreeIds.setInt(eB, 0);
            nodeTreeIds.setInt(eC, delta);

            // At this start position the two edges' slack in computeCost's sense adds up to
            // |pos(realSrc) - pos(realTgt) + delta|; positions 100 and 50 with delta 20 put the
            // node at 30, with slack 70.
            shiftsNodeMap.setInt(intNode, Math.min(shiftsNodeMap.getInt(realSrc), shiftsNodeMap.getInt(realTgt) - delta));
          }
          else {
            int delta = (int)Math.rint(sourceNodeX - targetNodeX);
            nodeTreeIds.setInt(eB, delta);
            nodeTreeIds.setInt(eC, 0);

            shiftsNodeMap.setInt(intNode, Math.min(shiftsNodeMap.getInt(realSrc) - delta, shiftsNodeMap.getInt(realTgt)));
          }

          // Flags whichever of the two edges is tight at the start; in the example that is eC,
          // because 100-30 is 70 and not eB's length 0.
          if (shiftsNodeMap.getInt(realSrc) - shiftsNodeMap.getInt(intNode) == nodeTreeIds.getInt(eB))
          {
            dummyFlags.setBoolean(eB, true);
          } else {
            dummyFlags.setBoolean(eC, true);
          }

        }

        j = j.nextOutEdge();
      }

      nc.next();
    }

    // Without fixed, both edges of each connecting edge's intermediate node are flagged as well.
    for (int i = 0; i < pathsFromSources.length - 1; i++) {
      if (!this.fixed) {
        y.A.Edge e = edges[i];
        for (y.A.EdgeCursor ec = newNode[e.index()].outEdges(); ec.isValid(); ) {
          dummyFlags.setBoolean(ec.edge(), true);
          ec.next();
        }
      }
    }
    if (this.fixed) {
      y.F.n.ā(network, shiftsNodeMap, switchNodeIds, nodeTreeIds, this.timeLimit);
    }
    else {
      y.F.n.ā(network, shiftsNodeMap, switchNodeIds, nodeTreeIds, dummyFlags, null, true, this.timeLimit);
    }

    for (y.A.NodeCursor nc = this.ű.nodes(); nc.isValid(); ) {
      y.A.Node n = nc.node();
      // Network positions are divided by 2520 to get graph coordinates; nodes that share a network
      // node get the same value.
      this.ű.setCenter(n, shiftsNodeMap.getInt(newSourceNode[n.index()]) / 2520.0D, this.ű.getCenterY(n));
      nc.next();
    }

    // The temporary edges are removed only after positions are written, because they took part in
    // the network.
    for (y.A.EdgeCursor ec = extraEdges.edges(); ec.isValid(); ) {
      this.ű.removeEdge(ec.edge());
      ec.next();
    }
  }

  /**
   * Returns the sum over network edges of (target position - source position - length) times
   * weight; an edge 10 longer than its length with weight 3 adds 30, and an edge shorter than its
   * length subtracts.
   */
  protected int computeCost(y.A.Graph network, y.A.NodeMap layout, y.A.EdgeMap weight, y.A.EdgeMap length)
  {
    int cost = 0;
    for (y.A.EdgeCursor ec = network.edges(); ec.isValid(); ) {
      y.A.Edge e = ec.edge();
      cost += (layout.getInt(e.target()) - layout.getInt(e.source()) - length.getInt(e)) * weight.getInt(e);

      ec.next();
    }
    return cost;
  }

  private static void addTo(y.A.Node n, y.A.NodeMap nodeMap, int delta)
  {
    nodeMap.setInt(n, nodeMap.getInt(n) + delta);
  }

  /**
   * True only for a node with Đ at most 1 and exactly one in edge and one out edge.
   */
  protected static boolean isChainNode(LayoutGraph g, y.A.Node n) {
    if (g.getWidth(n) > 1.0D) {
      return false;
    }
    if ((n.inDegree() == 1) && (n.outDegree() == 1)) {
      return true;
    }
    return false;
  }
}
