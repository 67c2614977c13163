package y.G.G;

import y.G.LayoutGraph;

/**
 * Base of drawers that place the nodes of given layers along one axis.
 * dummies optionally marks dummy (bend) nodes; edges between two dummy nodes are kept straight first.
 */
public abstract class AbstractNodeDrawer
{
  protected LayoutGraph graph;
  protected y.A.DataProvider dummies;
  private double minimalNodeDistance = 10;

  public double getMinimalNodeDistance() { return minimalNodeDistance; }

  public void setMinimalNodeDistance(double distance) { minimalNodeDistance = distance; }

  /** Lays out graph g whose nodes are ordered by layers; dummies may be null. */
  public void placeNodes(LayoutGraph g, y.A.NodeList[] layers, y.A.DataProvider dummies, y.A.DataProvider monitor)
  {
    this.graph = g;
    this.dummies = dummies;
    try {
      doLayout(layers, monitor);
    } finally {
      this.graph = null;
      this.dummies = null;
    }
  }

  /** Gap to keep to the right of node n. */
  protected double getGapAfter(y.A.Node n) { return minimalNodeDistance; }

  /** Checks that a graph is set and that every node of the layers belongs to it. */
  protected void checkLayers(LayoutGraph g, y.A.NodeList[] layers)
  {
    if (g == null) throw new IllegalStateException("no graph");
    for (y.A.NodeList layer : layers) {
      for (y.A.NodeCursor nodes = layer.nodes(); nodes.isValid(); nodes.next()) {
        if (nodes.node().getGraph() != g) throw new IllegalArgumentException("node not in graph: " + nodes.node());
      }
    }
  }

  protected abstract void doLayout(y.A.NodeList[] layers, y.A.DataProvider monitor);
}
