package y.G.G;

/** Marks edges between consecutive layers that cross an edge joining two dummy nodes. */
final class Z
{
  private Z() {}

  static void ā(y.A.V[] layers, y.A.L flags, y.A.M dummies, int[] pos)
  {
    if (dummies == null) return;
    for (int i = 0; i + 1 < layers.length; i++) {
      java.util.Set<Object> next = new java.util.HashSet<Object>(layers[i + 1]);
      java.util.List<y.A.J> inner = new java.util.ArrayList<>(), outer = new java.util.ArrayList<>();
      for (Object o : layers[i]) {
        y.A.W u = (y.A.W) o;
        for (y.A.Y ec = u.edges(); ec.ă(); ec.Ă()) {
          y.A.J e = ec.ċ();
          if (!next.contains(e.opposite(u))) continue;
          (dummies.Ă(e.source()) && dummies.Ă(e.target()) ? inner : outer).add(e);
        }
      }
      for (y.A.J e : outer) {
        int a = pos[e.source().index()], b = pos[e.target().index()];
        for (y.A.J g : inner) {
          if ((long) (a - pos[g.source().index()]) * (b - pos[g.target().index()]) < 0) {
            flags.ā(e, true);
            break;
          }
        }
      }
    }
  }
}
