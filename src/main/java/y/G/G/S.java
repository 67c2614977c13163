package y.G.G;

import y.G.LayoutGraph;

/**
 * Base of drawers that place the nodes of given layers along one axis.
 * ų optionally marks dummy (bend) nodes; edges between two dummy nodes are kept straight first.
 */
public abstract class S
{
  protected LayoutGraph ű;
  protected y.A.DataProvider ų;
  private double minimalNodeDistance = 10;

  public double getMinimalNodeDistance() { return minimalNodeDistance; }

  public void setMinimalNodeDistance(double d) { minimalNodeDistance = d; }

  /** Lays out graph g whose nodes are ordered by layers; dummies may be null. */
  public void ā(LayoutGraph g, y.A.NodeList[] layers, y.A.DataProvider dummies, y.A.DataProvider monitor)
  {
    this.ű = g;
    this.ų = dummies;
    try {
      doLayout(layers, monitor);
    } finally {
      this.ű = null;
      this.ų = null;
    }
  }

  /** Gap to keep to the right of node n. */
  protected double ē(y.A.Node n) { return minimalNodeDistance; }

  /** Checks that a graph is set and that every node of the layers belongs to it. */
  protected void Ă(LayoutGraph g, y.A.NodeList[] layers)
  {
    if (g == null) throw new IllegalStateException("no graph");
    for (y.A.NodeList layer : layers) {
      for (y.A.NodeCursor nc = layer.nodes(); nc.isValid(); nc.next()) {
        if (nc.node().getGraph() != g) throw new IllegalArgumentException("node not in graph: " + nc.node());
      }
    }
  }

  protected abstract void doLayout(y.A.NodeList[] layers, y.A.DataProvider monitor);
}
