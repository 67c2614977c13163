/*
 * Computes one coordinate for each node of the graph in this.graph from a set of node paths, by
 * building an auxiliary network with integer positions, weights and lengths, passing it to
 * y.F.NetworkSimplex.solve, and dividing the result by 2520. doLayout first numbers each node within its path,
 * links each pair of consecutive paths through an existing or temporary edge, and chains each
 * path's nodes into the network with fixed lengths. Each graph edge with positive weight then
 * becomes an intermediate network node with two weighted edges to its endpoints' network nodes.
 * The fixed flag chooses between sharing network nodes along chains and aligning whole paths;
 * temporary edges are removed at the end.
 */
package y.G.G;

import y.G.LayoutGraph;

public class SimplexNodeDrawer extends AbstractNodeDrawer
{
  /**
   * Passed unchanged to the solver call; defaults to Long.MAX_VALUE.
   */
  private long timeLimit;
  /**
   * Weight used instead of penalty for an unflagged edge between two chain nodes; 32000 by
   * default.
   */
  private int chainEdgeWeight;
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

  public SimplexNodeDrawer()
  {
    this.timeLimit = Long.MAX_VALUE;

    this.chainEdgeWeight = 32000;

    this.penalty = 40;

    this.fixed = false;
  }

  public int getChainEdgeWeight() {
    return this.chainEdgeWeight;
  }

  public void setChainEdgeWeight(int chainEdgeWeight) {
    this.chainEdgeWeight = chainEdgeWeight;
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
    checkLayers(this.graph, pathsFromSources);
    // pathIndex[v] is v's 0-based position along its path; a node on several paths keeps its
    // position from the last one.
    int[] pathIndex = new int[this.graph.nodeCount()];
    for (int i = 0; i < pathsFromSources.length; i++) {
      int j = 0;
      y.A.NodeCursor nc = pathsFromSources[i].nodes();
      while (nc.isValid()) {
        pathIndex[nc.node().index()] = (j++);

        nc.next();
      }
    }

    y.A.EdgeList temporaryEdges = new y.A.EdgeList();
    y.A.Edge[] connectingEdges = new y.A.Edge[pathsFromSources.length - 1];
    for (int i = 0; i < pathsFromSources.length - 1; i++)
    {
      // the first out edge of the last node on the path that has one
      y.A.NodeCursor nc = pathsFromSources[i].nodes();
      while (nc.isValid()) {
        y.A.Node n = nc.node();
        if (n.outDegree() > 0) {
          connectingEdges[i] = n.firstOutEdge();
        }
        nc.next();
      }

      // connect consecutive paths by a temporary edge if needed
      if (connectingEdges[i] == null) {
        connectingEdges[i] = this.graph.createEdge(pathsFromSources[i].firstNode(), pathsFromSources[(i + 1)].firstNode());

        temporaryEdges.add(connectingEdges[i]);
      }

    }

    // Created after the temporary edges are added, so those edges have entries too.
    y.A.EdgeMap crossingFlags = y.D.ArrayMaps.edgeMap(new boolean[this.graph.edgeCount()]);

    CrossingEdgeMarker.markCrossingEdges(pathsFromSources, crossingFlags, this.dummies, pathIndex);

    y.A.Graph network = new y.A.Graph();
    y.A.EdgeMap networkWeights = network.createEdgeMap();
    y.A.EdgeMap networkLengths = network.createEdgeMap();
    y.A.EdgeMap treeHint = network.createEdgeMap();
    y.A.NodeMap positions = network.createNodeMap();
    y.A.Node[] intermediateNodes = new y.A.Node[this.graph.edgeCount()];
    y.A.Node[] networkNodes = new y.A.Node[this.graph.nodeCount()];
    for (int i = 0; i < pathsFromSources.length; i++) {
      y.A.Node previousNetworkNode = null; y.A.Node previousNode = null;
      int layoutPosition = 0;
      y.A.NodeCursor nc = pathsFromSources[i].nodes();
      while (nc.isValid()) {
        y.A.Node n = nc.node();
        int nIdx = n.index();
        // inner chain nodes share the network node of their predecessor
        if ((this.fixed) && (isChainNode(this.graph, n)) && 
          (isChainNode(this.graph, n.firstInEdge().source())) && 
          (isChainNode(this.graph, n.firstOutEdge().target())) && 
          (!crossingFlags.getBoolean(n.firstInEdge())))
        {
          networkNodes[nIdx] = networkNodes[n.firstInEdge().source().index()];
        }
        else
        {
          networkNodes[nIdx] = network.createNode();
        }

        if (previousNetworkNode != null) {
          y.A.Edge e = network.createEdge(previousNetworkNode, networkNodes[nIdx]);

          treeHint.setBoolean(e, true);

          networkWeights.setInt(e, 0);
          // Length from the previous node to this one is 2520 times getGapAfter of the previous node plus
          // half the getWidth values of both; getGapAfter 1 with getWidth 1 and 1 gives 2520*(1+1)=5040. Path edges carry
          // weight 0, so they add nothing to computeCost.
          int edgeLength = (int)(2520.0D * (getGapAfter(previousNode) + 
            0.5D * (this.graph.getWidth(previousNode) + this.graph.getWidth(n))));

          networkLengths.setInt(e, edgeLength);
          layoutPosition += edgeLength;
        }
        // A node's start position is the sum of the lengths before it on its path, so the first
        // node starts at 0.
        positions.setInt(networkNodes[nIdx], layoutPosition);
        previousNetworkNode = networkNodes[nIdx];
        previousNode = n;
        nc.next();
      }
    }

    if (!this.fixed) {
      for (int i = 0; i < pathsFromSources.length - 1; i++) {
        y.A.Edge e = connectingEdges[i];
        double sourcePortX = this.graph.getSourcePortOffset(e).getX();
        double targetPortX = this.graph.getTargetPortOffset(e).getX();
        // If the target of connectingEdges[i] lies on path i+1, this shift moves that target to the source's
        // position plus 2520*(sourcePortX-targetPortX); paths are handled in order, so path i already carries its
        // own shift.
        int shift = positions.getInt(networkNodes[e.source().index()]) - positions.getInt(networkNodes[e.target().index()]);

        shift += (int)(2520.0D * (sourcePortX - targetPortX));
        y.A.NodeCursor nc = pathsFromSources[i + 1].nodes();
        while (nc.isValid()) {
          y.A.Node n = nc.node();
          addTo(networkNodes[n.index()], positions, shift);
          nc.next();
        }
      }
    }

    int[] edgeWeights = new int[this.graph.edgeCount()];
    // base weights; the middle out edge of a node with odd out degree gets an extra penalty
    for (y.A.NodeCursor nc = this.graph.nodes(); nc.isValid(); ) {
      y.A.Node n = nc.node();
      boolean oddOutDegree = (n.outDegree() & 0x1) == 1;
      // Java division truncates, so for out degree 3 position takes -1, 0, 1 and the second edge
      // is the middle one; for even degrees oddOutDegree blocks the bonus.
      int position = -n.outDegree() / 2;
      y.A.Edge e = n.firstOutEdge();
      while (e != null) {
        // Edges whose ends share a network node keep weight 0 and get no intermediate node later.
        if (networkNodes[e.source().index()] != networkNodes[e.target().index()]) {
          int weight = this.penalty;
          if ((!crossingFlags.getBoolean(e)) && (isChainNode(this.graph, e.source())) && (isChainNode(this.graph, e.target()))) {
            weight = this.chainEdgeWeight;
          }
          if ((oddOutDegree) && (position == 0)) {
            weight += this.penalty * 4;
          }
          edgeWeights[e.index()] = weight;
        }
        e = e.nextOutEdge();
        position++;
      }
      nc.next();
    }

    // the middle in edge of a node with odd in degree gets an extra penalty
    for (y.A.NodeCursor nc = this.graph.nodes(); nc.isValid(); ) {
      y.A.Node n = nc.node();
      if ((n.inDegree() & 0x1) == 1) {
        int position = -n.inDegree() / 2;
        y.A.Edge e = n.firstInEdge();
        while (e != null) {
          if ((networkNodes[e.source().index()] != networkNodes[e.target().index()]) && (position == 0)) {
            edgeWeights[e.index()] += this.penalty * 4;
          }
          e = e.nextInEdge();
          position++;
        }
      }
      nc.next();
    }

    for (y.A.EdgeCursor ec = this.graph.edges(); ec.isValid(); ) {
      y.A.Edge e = ec.edge();
      // Both degrees are at least 1, so the factor lies between 0.2 and 1; out degree 3 and in
      // degree 2 give 0.7, turning 40 into 28, and 14 if the edge is flagged.
      double degreeFactor = 1.0D - 0.1D * Math.min(8, e.source().outDegree() + e.target().inDegree() - 2);
      edgeWeights[e.index()] = ((int)(edgeWeights[e.index()] * degreeFactor));
      if (crossingFlags.getBoolean(e))
      {
        edgeWeights[e.index()] = ((int)(edgeWeights[e.index()] * 0.5D));
      }
      ec.next();
    }

    for (y.A.NodeCursor nc = this.graph.nodes(); nc.isValid(); )
    {
      y.A.Node node = nc.node();
      y.A.Edge e = node.firstOutEdge();
      while (e != null) {
        int weight = edgeWeights[e.index()];
        if (weight > 0)
        {
          y.A.Node realSrc = networkNodes[e.source().index()];
          y.A.Node realTgt = networkNodes[e.target().index()];
          // intermediateNodes records the intermediate node by edge index so that the connecting edges can
          // be flagged later.
          y.A.Node intermediateNode = network.createNode();
          intermediateNodes[e.index()] = intermediateNode;
          y.A.Edge toSource = network.createEdge(intermediateNode, realSrc);
          y.A.Edge toTarget = network.createEdge(intermediateNode, realTgt);

          networkWeights.setInt(toSource, weight);
          networkWeights.setInt(toTarget, weight);

          double sourcePortX = 2520.0D * this.graph.getSourcePortOffset(e).getX();
          double targetPortX = 2520.0D * this.graph.getTargetPortOffset(e).getX();
          if (sourcePortX > targetPortX) {
            int delta = (int)Math.rint(sourcePortX - targetPortX);
            networkLengths.setInt(toSource, 0);
            networkLengths.setInt(toTarget, delta);

            // At this start position the two edges' slack in computeCost's sense adds up to
            // |pos(realSrc) - pos(realTgt) + delta|; positions 100 and 50 with delta 20 put the
            // node at 30, with slack 70.
            positions.setInt(intermediateNode, Math.min(positions.getInt(realSrc), positions.getInt(realTgt) - delta));
          }
          else {
            int delta = (int)Math.rint(targetPortX - sourcePortX);
            networkLengths.setInt(toSource, delta);
            networkLengths.setInt(toTarget, 0);

            positions.setInt(intermediateNode, Math.min(positions.getInt(realSrc) - delta, positions.getInt(realTgt)));
          }

          // Flags whichever of the two edges is tight at the start; in the example that is toTarget,
          // because 100-30 is 70 and not toSource's length 0.
          if (positions.getInt(realSrc) - positions.getInt(intermediateNode) == networkLengths.getInt(toSource))
          {
            treeHint.setBoolean(toSource, true);
          } else {
            treeHint.setBoolean(toTarget, true);
          }

        }

        e = e.nextOutEdge();
      }

      nc.next();
    }

    // Without fixed, both edges of each connecting edge's intermediate node are flagged as well.
    for (int i = 0; i < pathsFromSources.length - 1; i++) {
      if (!this.fixed) {
        for (y.A.EdgeCursor ec = intermediateNodes[connectingEdges[i].index()].outEdges(); ec.isValid(); ) {
          treeHint.setBoolean(ec.edge(), true);
          ec.next();
        }
      }
    }
    if (this.fixed) {
      y.F.NetworkSimplex.solve(network, positions, networkWeights, networkLengths, this.timeLimit);
    }
    else {
      y.F.NetworkSimplex.solve(network, positions, networkWeights, networkLengths, treeHint, null, true, this.timeLimit);
    }

    for (y.A.NodeCursor nc = this.graph.nodes(); nc.isValid(); ) {
      y.A.Node n = nc.node();
      // Network positions are divided by 2520 to get graph coordinates; nodes that share a network
      // node get the same value.
      this.graph.setCenter(n, positions.getInt(networkNodes[n.index()]) / 2520.0D, this.graph.getCenterY(n));
      nc.next();
    }

    // The temporary edges are removed only after positions are written, because they took part in
    // the network.
    for (y.A.EdgeCursor ec = temporaryEdges.edges(); ec.isValid(); ) {
      this.graph.removeEdge(ec.edge());
      ec.next();
    }
  }

  /**
   * Returns the sum over network edges of (target position - source position - length) times
   * weight; an edge 10 longer than its length with weight 3 adds 30, and an edge shorter than its
   * length subtracts.
   */
  protected int computeCost(y.A.Graph network, y.A.NodeMap positions, y.A.EdgeMap weight, y.A.EdgeMap length)
  {
    int cost = 0;
    for (y.A.EdgeCursor ec = network.edges(); ec.isValid(); ) {
      y.A.Edge e = ec.edge();
      cost += (positions.getInt(e.target()) - positions.getInt(e.source()) - length.getInt(e)) * weight.getInt(e);

      ec.next();
    }
    return cost;
  }

  private static void addTo(y.A.Node n, y.A.NodeMap nodeMap, int delta)
  {
    nodeMap.setInt(n, nodeMap.getInt(n) + delta);
  }

  /**
   * True only for a node with getWidth at most 1 and exactly one in edge and one out edge.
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
