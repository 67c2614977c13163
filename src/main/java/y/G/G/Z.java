package y.G.G;

/** Marks edges between consecutive layers that cross an edge joining two dummy nodes. */
final class Z
{
  private Z() {}

  static void ā(y.A.NodeList[] layers, y.A.EdgeMap flags, y.A.DataProvider dummies, int[] pos)
  {
    if (dummies == null) return;
    for (int i = 0; i + 1 < layers.length; i++) {
      java.util.Set<Object> next = new java.util.HashSet<Object>(layers[i + 1]);
      java.util.List<y.A.Edge> inner = new java.util.ArrayList<>(), outer = new java.util.ArrayList<>();
      for (Object o : layers[i]) {
        y.A.Node u = (y.A.Node) o;
        for (y.A.EdgeCursor ec = u.edges(); ec.isValid(); ec.next()) {
          y.A.Edge e = ec.edge();
          if (!next.contains(e.opposite(u))) continue;
          (dummies.getBoolean(e.source()) && dummies.getBoolean(e.target()) ? inner : outer).add(e);
        }
      }
      for (y.A.Edge e : outer) {
        int a = pos[e.source().index()], b = pos[e.target().index()];
        for (y.A.Edge g : inner) {
          if ((long) (a - pos[g.source().index()]) * (b - pos[g.target().index()]) < 0) {
            flags.setBoolean(e, true);
            break;
          }
        }
      }
    }
  }
}
