package y.F;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import y.A.E_2;
import y.A.J;
import y.A.K;
import y.A.L;
import y.A.W;

class NetworkSimplexTest
{
  private static long cost(E_2 g, int[] p, L w, L len)
  {
    long c = 0;
    for (J e : g.Đ()) {
      int d = p[e.target().index()] - p[e.source().index()];
      if (d < len.ā(e)) return Long.MAX_VALUE;
      c += (long) d * w.ā(e);
    }
    return c;
  }

  @Test
  void reachesBruteForceOptimum()
  {
    E_2 g = new E_2();
    W[] v = new W[4];
    for (int i = 0; i < 4; i++) v[i] = g.ć();
    int[][] spec = { { 0, 1, 2, 1 }, { 1, 3, 1, 5 }, { 0, 2, 1, 2 }, { 2, 3, 3, 1 }, { 0, 3, 1, 1 } };
    L w = g.ġ(), len = g.ġ();
    for (int[] s : spec) {
      J e = g.ā(v[s[0]], v[s[1]]);
      len.ā(e, s[2]);
      w.ā(e, s[3]);
    }
    K pos = g.ē();
    n.ā(g, pos, w, len, Long.MAX_VALUE);
    int[] p = new int[4];
    for (int i = 0; i < 4; i++) p[i] = pos.ā(v[i]);
    long best = Long.MAX_VALUE;
    int[] q = new int[4];
    for (q[1] = 0; q[1] <= 8; q[1]++)
      for (q[2] = 0; q[2] <= 8; q[2]++)
        for (q[3] = 0; q[3] <= 8; q[3]++) best = Math.min(best, cost(g, q, w, len));
    assertEquals(best, cost(g, p, w, len));
    assertEquals(0, p[0]);
  }

  @Test
  void treeHintAndGivenStartGiveSameOptimum()
  {
    E_2 g = new E_2();
    W a = g.ć(), b = g.ć(), m = g.ć();
    L w = g.ġ(), len = g.ġ(), hint = g.ġ();
    J ea = g.ā(m, a), eb = g.ā(m, b), ab = g.ā(a, b);
    w.ā(ea, 5); w.ā(eb, 5); len.ā(ab, 40); len.ā(eb, 10);
    hint.ā(ab, true);
    K pos = g.ē();
    pos.ā(a, 0); pos.ā(b, 100); pos.ā(m, -20);
    n.ā(g, pos, w, len, hint, null, true, Long.MAX_VALUE);
    assertEquals(40, pos.ā(b) - pos.ā(a));
    assertEquals(pos.ā(m), pos.ā(a));
  }

  @Test
  void cycleIsRejected()
  {
    E_2 g = new E_2();
    W a = g.ć(), b = g.ć();
    L w = g.ġ(), len = g.ġ();
    J e1 = g.ā(a, b), e2 = g.ā(b, a);
    len.ā(e1, 1); len.ā(e2, 1);
    assertThrows(IllegalArgumentException.class, () -> n.ā(g, g.ē(), w, len, Long.MAX_VALUE));
  }
}
