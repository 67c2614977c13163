/*
 * A graph with node geometry and edge port offsets, as the layout parts read and set it.
 */
package y.G;

import java.util.HashMap;
import java.util.Map;

import y.A.E_2;
import y.A.J;
import y.A.W;
import y.J.N;

public class NA extends E_2 {
  private final Map<W, double[]> geometry = new HashMap<W, double[]>();
  private final Map<J, N[]> ports = new HashMap<J, N[]>();

  private double[] box(W n) {
    return geometry.computeIfAbsent(n, k -> new double[] {0, 0, 30, 30});
  }

  public double Đ(W n) { return box(n)[2]; }
  public double ė(W n) { return box(n)[3]; }
  public double Ć(W n) { return box(n)[0]; }
  public double Ď(W n) { return box(n)[1]; }

  public void Ą(W n, double cx, double cy) {
    double[] b = box(n);
    b[0] = cx;
    b[1] = cy;
  }

  public void ā(W n, double w, double h) {
    double[] b = box(n);
    b[2] = w;
    b[3] = h;
  }

  public N č(J e) { return port(e)[0]; }
  public N Ĕ(J e) { return port(e)[1]; }

  public void ā(J e, N source, N target) {
    ports.put(e, new N[] {source, target});
  }

  private N[] port(J e) {
    N[] p = ports.get(e);
    return p == null ? new N[] {N.Ă, N.Ă} : p;
  }
}
