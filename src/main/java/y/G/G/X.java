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

import y.G.NA;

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

  protected void doLayout(y.A.V[] pathsFromSources, y.A.M monitor)
  {
    Ă(this.ű, pathsFromSources);
    // pathIndex[v] is v's 0-based position along its path; a node on several paths keeps its
    // position from the last one.
    int[] pathIndex = new int[this.ű.Ĝ()];
    for (int i = 0; i < pathsFromSources.length; i++) {
      int j = 0;
      y.A.F nc = pathsFromSources[i].ƍ();
      while (nc.ă()) {
        pathIndex[nc.ĉ().index()] = (j++);

        nc.Ă();
      }
    }

    y.A.A_2 extraEdges = new y.A.A_2();
    y.A.J[] edges = new y.A.J[pathsFromSources.length - 1];
    for (int i = 0; i < pathsFromSources.length - 1; i++)
    {
      // the first out edge of the last node on the path that has one
      y.A.F nc = pathsFromSources[i].ƍ();
      while (nc.ă()) {
        y.A.W n = nc.ĉ();
        int m = n.outDegree();
        if (m > 0) {
          edges[i] = n.firstOutEdge();
        }
        nc.Ă();
      }

      // connect consecutive paths by a temporary edge if needed
      if (edges[i] == null) {
        edges[i] = this.ű.ā(pathsFromSources[i].ƌ(), pathsFromSources[(i + 1)].ƌ());

        extraEdges.add(edges[i]);
      }

    }

    // Created after the temporary edges are added, so those edges have entries too.
    y.A.L defaultEdgeMap = y.D.e.ā(new boolean[this.ű.ė()]);

    Z.ā(pathsFromSources, defaultEdgeMap, this.ų, pathIndex);

    y.A.E_2 network = new y.A.E_2();
    y.A.L switchNodeIds = network.ġ();
    y.A.L nodeTreeIds = network.ġ();
    y.A.L dummyFlags = network.ġ();
    y.A.K shiftsNodeMap = network.ē();
    y.A.W[] newNode = new y.A.W[this.ű.ė()];
    y.A.W[] newSourceNode = new y.A.W[this.ű.Ĝ()];
    for (int i = 0; i < pathsFromSources.length; i++) {
      y.A.W previousNewNode = null; y.A.W secondToLastNewNode = null;
      int layoutPosition = 0;
      y.A.F nc = pathsFromSources[i].ƍ();
      while (nc.ă()) {
        y.A.W n = nc.ĉ();
        int nIdx = n.index();
        boolean preserveFlatSections = this.fixed;
        // inner chain nodes share the network node of their predecessor
        if ((preserveFlatSections) && (isChainNode(this.ű, n)) && 
          (isChainNode(this.ű, n.firstInEdge().source())) && 
          (isChainNode(this.ű, n.firstOutEdge().target())) && 
          (!defaultEdgeMap.Ă(n.firstInEdge())))
        {
          newSourceNode[nIdx] = newSourceNode[n.firstInEdge().source().index()];
        }
        else
        {
          newSourceNode[nIdx] = network.ć();
        }

        if (previousNewNode != null) {
          y.A.J e = network.ā(previousNewNode, newSourceNode[nIdx]);

          dummyFlags.ā(e, true);

          switchNodeIds.ā(e, 0);
          // Length from the previous node to this one is 2520 times ē of the previous node plus
          // half the Đ values of both; ē 1 with Đ 1 and 1 gives 2520*(1+1)=5040. Path edges carry
          // weight 0, so they add nothing to computeCost.
          int edgeLength = (int)(2520.0D * (ē(secondToLastNewNode) + 
            0.5D * (this.ű.Đ(secondToLastNewNode) + this.ű.Đ(n))));

          nodeTreeIds.ā(e, edgeLength);
          layoutPosition += edgeLength;
        }
        // A node's start position is the sum of the lengths before it on its path, so the first
        // node starts at 0.
        shiftsNodeMap.ā(newSourceNode[nIdx], layoutPosition);
        previousNewNode = newSourceNode[nIdx];
        secondToLastNewNode = n;
        nc.Ă();
      }
    }

    if (!this.fixed) {
      for (int i = 0; i < pathsFromSources.length - 1; i++) {
        y.A.J e = edges[i];
        double nS = this.ű.č(e).ā();
        double nT = this.ű.Ĕ(e).ā();
        // If the target of edges[i] lies on path i+1, this shift moves that target to the source's
        // position plus 2520*(nS-nT); paths are handled in order, so path i already carries its
        // own shift.
        int shift = shiftsNodeMap.ā(newSourceNode[e.source().index()]) - shiftsNodeMap.ā(newSourceNode[e.target().index()]);

        shift += (int)(2520.0D * (nS - nT));
        int j = i + 1;
        y.A.F nc = pathsFromSources[j].ƍ();
        while (nc.ă()) {
          y.A.W n = nc.ĉ();
          addTo(newSourceNode[n.index()], shiftsNodeMap, shift);
          nc.Ă();
        }
      }
    }

    int[] adjustment = new int[this.ű.ė()];
    // base weights; the middle out edge of a node with odd out degree gets an extra penalty
    for (y.A.F nc = this.ű.Ď(); nc.ă(); ) {
      y.A.W n = nc.ĉ();
      boolean oddDegree = (n.outDegree() & 0x1) == 1;
      // Java division truncates, so for out degree 3 position takes -1, 0, 1 and the second edge
      // is the middle one; for even degrees oddDegree blocks the bonus.
      int position = -n.outDegree() / 2;
      y.A.J e = n.firstOutEdge();
      while (e != null) {
        // Edges whose ends share a network node keep weight 0 and get no intermediate node later.
        if (newSourceNode[e.source().index()] != newSourceNode[e.target().index()]) {
          int weight = this.penalty;
          if ((!defaultEdgeMap.Ă(e)) && (isChainNode(this.ű, e.source())) && (isChainNode(this.ű, e.target()))) {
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
      nc.Ă();
    }

    // the middle in edge of a node with odd in degree gets an extra penalty
    for (y.A.F nc = this.ű.Ď(); nc.ă(); ) {
      y.A.W n = nc.ĉ();
      if ((n.inDegree() & 0x1) == 1) {
        int position = -n.inDegree() / 2;
        y.A.J e = n.firstInEdge();
        while (e != null) {
          if ((newSourceNode[e.source().index()] != newSourceNode[e.target().index()]) && (position == 0)) {
            adjustment[e.index()] += this.penalty * 4;
          }
          e = e.nextInEdge();
          position++;
        }
      }
      nc.Ă();
    }

    for (y.A.Y ec = this.ű.ą(); ec.ă(); ) {
      y.A.J e = ec.ċ();
      // Both degrees are at least 1, so the factor lies between 0.2 and 1; out degree 3 and in
      // degree 2 give 0.7, turning 40 into 28, and 14 if the edge is flagged.
      double cost = 1.0D - 0.1D * Math.min(8, e.source().outDegree() + e.target().inDegree() - 2);
      adjustment[e.index()] = ((int)(adjustment[e.index()] * cost));
      if (defaultEdgeMap.Ă(e))
      {
        adjustment[e.index()] = ((int)(adjustment[e.index()] * 0.5D));
      }
      ec.Ă();
    }

    for (y.A.F nc = this.ű.Ď(); nc.ă(); )
    {
      y.A.W crt = nc.ĉ();
      y.A.J j = crt.firstOutEdge();
      while (j != null) {
        int weight = adjustment[j.index()];
        if (weight > 0)
        {
          y.A.W realSrc = newSourceNode[j.source().index()];
          y.A.W realTgt = newSourceNode[j.target().index()];
          // newNode records the intermediate node by edge index so that the connecting edges can
          // be flagged later.
          y.A.W intNode = network.ć();
          newNode[j.index()] = intNode;
          y.A.J eB = network.ā(intNode, realSrc);
          y.A.J eC = network.ā(intNode, realTgt);

          switchNodeIds.ā(eB, weight);
          switchNodeIds.ā(eC, weight);

          double targetNodeX = 2520.0D * this.ű.č(j).ā();
          double sourceNodeX = 2520.0D * this.ű.Ĕ(j).ā();
          if (targetNodeX > sourceNodeX) {
            int delta = (int)Math.rint(targetNodeX - sourceNodeX);
            nodeTreeIds.ā(eB, 0);
            nodeTreeIds.ā(eC, delta);

            // At this start position the two edges' slack in computeCost's sense adds up to
            // |pos(realSrc) - pos(realTgt) + delta|; positions 100 and 50 with delta 20 put the
            // node at 30, with slack 70.
            shiftsNodeMap.ā(intNode, Math.min(shiftsNodeMap.ā(realSrc), shiftsNodeMap.ā(realTgt) - delta));
          }
          else {
            int delta = (int)Math.rint(sourceNodeX - targetNodeX);
            nodeTreeIds.ā(eB, delta);
            nodeTreeIds.ā(eC, 0);

            shiftsNodeMap.ā(intNode, Math.min(shiftsNodeMap.ā(realSrc) - delta, shiftsNodeMap.ā(realTgt)));
          }

          // Flags whichever of the two edges is tight at the start; in the example that is eC,
          // because 100-30 is 70 and not eB's length 0.
          if (shiftsNodeMap.ā(realSrc) - shiftsNodeMap.ā(intNode) == nodeTreeIds.ā(eB))
          {
            dummyFlags.ā(eB, true);
          } else {
            dummyFlags.ā(eC, true);
          }

        }

        j = j.nextOutEdge();
      }

      nc.Ă();
    }

    // Without fixed, both edges of each connecting edge's intermediate node are flagged as well.
    for (int i = 0; i < pathsFromSources.length - 1; i++) {
      if (!this.fixed) {
        y.A.J e = edges[i];
        for (y.A.Y ec = newNode[e.index()].outEdges(); ec.ă(); ) {
          dummyFlags.ā(ec.ċ(), true);
          ec.Ă();
        }
      }
    }
    if (this.fixed) {
      y.F.n.ā(network, shiftsNodeMap, switchNodeIds, nodeTreeIds, this.timeLimit);
    }
    else {
      y.F.n.ā(network, shiftsNodeMap, switchNodeIds, nodeTreeIds, dummyFlags, null, true, this.timeLimit);
    }

    for (y.A.F nc = this.ű.Ď(); nc.ă(); ) {
      y.A.W n = nc.ĉ();
      // Network positions are divided by 2520 to get graph coordinates; nodes that share a network
      // node get the same value.
      this.ű.Ą(n, shiftsNodeMap.ā(newSourceNode[n.index()]) / 2520.0D, this.ű.Ď(n));
      nc.Ă();
    }

    // The temporary edges are removed only after positions are written, because they took part in
    // the network.
    for (y.A.Y ec = extraEdges.Ɗ(); ec.ă(); ) {
      this.ű.Ĉ(ec.ċ());
      ec.Ă();
    }
  }

  /**
   * Returns the sum over network edges of (target position - source position - length) times
   * weight; an edge 10 longer than its length with weight 3 adds 30, and an edge shorter than its
   * length subtracts.
   */
  protected int computeCost(y.A.E_2 network, y.A.K layout, y.A.L weight, y.A.L length)
  {
    int cost = 0;
    for (y.A.Y ec = network.ą(); ec.ă(); ) {
      y.A.J e = ec.ċ();
      cost += (layout.ā(e.target()) - layout.ā(e.source()) - length.ā(e)) * weight.ā(e);

      ec.Ă();
    }
    return cost;
  }

  private static void addTo(y.A.W n, y.A.K nodeMap, int delta)
  {
    nodeMap.ā(n, nodeMap.ā(n) + delta);
  }

  /**
   * True only for a node with Đ at most 1 and exactly one in edge and one out edge.
   */
  protected static boolean isChainNode(NA g, y.A.W n) {
    if (g.Đ(n) > 1.0D) {
      return false;
    }
    if ((n.inDegree() == 1) && (n.outDegree() == 1)) {
      return true;
    }
    return false;
  }
}
