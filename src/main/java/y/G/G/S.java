package y.G.G;

import y.G.NA;

/**
 * Base of drawers that place the nodes of given layers along one axis.
 * ų optionally marks dummy (bend) nodes; edges between two dummy nodes are kept straight first.
 */
public abstract class S
{
  protected NA ű;
  protected y.A.M ų;
  private double minimalNodeDistance = 10;

  public double getMinimalNodeDistance() { return minimalNodeDistance; }

  public void setMinimalNodeDistance(double d) { minimalNodeDistance = d; }

  /** Lays out graph g whose nodes are ordered by layers; dummies may be null. */
  public void ā(NA g, y.A.V[] layers, y.A.M dummies, y.A.M monitor)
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
  protected double ē(y.A.W n) { return minimalNodeDistance; }

  /** Checks that a graph is set and that every node of the layers belongs to it. */
  protected void Ă(NA g, y.A.V[] layers)
  {
    if (g == null) throw new IllegalStateException("no graph");
    for (y.A.V layer : layers) {
      for (y.A.F nc = layer.ƍ(); nc.ă(); nc.Ă()) {
        if (nc.ĉ().getGraph() != g) throw new IllegalArgumentException("node not in graph: " + nc.ĉ());
      }
    }
  }

  protected abstract void doLayout(y.A.V[] layers, y.A.M monitor);
}
