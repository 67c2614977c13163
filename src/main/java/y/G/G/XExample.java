package y.G.G;

import y.A.V;
import y.A.W;
import y.G.NA;

/** Runs the node-placement drawer X on a small three-layer graph and prints the x-coordinates. */
public final class XExample
{
  public static void main(String[] args)
  {
    NA g = new NA();
    String[][] names = { { "a", "b" }, { "c", "d", "e" }, { "f", "g" } };
    V[] layers = new V[names.length];
    java.util.Map<String, W> byName = new java.util.LinkedHashMap<>();
    for (int i = 0; i < names.length; i++) {
      layers[i] = new V();
      for (String s : names[i]) {
        W v = g.ć();
        g.ā(v, 30, 30);
        g.Ą(v, 0, 60 * i);
        layers[i].add(v);
        byName.put(s, v);
      }
    }
    String[][] edges = { { "a", "c" }, { "a", "d" }, { "b", "e" }, { "c", "f" }, { "d", "g" }, { "e", "g" } };
    for (String[] e : edges) g.ā(byName.get(e[0]), byName.get(e[1]));
    X drawer = new X();
    drawer.ā(g, layers, null, null);
    for (int i = 0; i < names.length; i++) {
      StringBuilder sb = new StringBuilder("layer " + i + ":");
      for (String s : names[i]) sb.append(String.format(" %s=%.1f", s, g.Ć(byName.get(s))));
      System.out.println(sb);
    }
  }
}
