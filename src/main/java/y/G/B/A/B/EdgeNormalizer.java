/*
 * Rewires edges whose end nodes have inactive info onto representative nodes, and trims stored
 * chains of sub-edges to the end nodes of the edges they belong to. The three-argument normalize
 * looks at every edge of the graph and, for each edge with an inactive end, creates a replacement
 * between the representatives, registers it, copies its values in the two maps and removes the old
 * edge. The list overload picks, for each listed edge, the chains reached through ctx.ē and ctx.ā,
 * and passes each one to normalizeChain, which hides every chain edge outside the stretch between
 * the given end nodes.
 */
package y.G.B.A.B;

import y.A.Graph;
import y.A.Edge;
import y.A.EdgeMap;
import y.A.Node;
import y.A.EdgeCursor;
import y.G.B.A.A.B_2;
import y.G.B.A.A.O;

/**
 * 
 * EdgeNormalizer reconnects edges whose end nodes are represented by
 * other nodes, and hides the parts of edge chains that lie outside
 * the given end nodes.
 */
public class EdgeNormalizer {
 
  /**
   * Replaces each edge with an end node whose info is not active by an edge
   * between the representative nodes. The values of l_original and l_temp
   * are carried over to the new edges.
   */
  public static void normalize (final A_2 ctx, final EdgeMap l_original, 
				final EdgeMap l_temp){
    final boolean FLAG = A_2.Ć != 0;
    final Graph graph = ctx.ā();		
    final O nodeInfo = ctx.Ă();
    Edge next = null;
    // The loop runs over the array of edges taken before it starts, removing each replaced edge
    // inside the loop.
    final Edge[] edges = graph.getEdgeArray();
    for (int i=0; i < edges.length; ++i) {
      boolean changed = false;
      next = edges[i];
      Node source = next.source();
      Node target = next.target();
				
      B_2 sourceInfo = nodeInfo.ā(source);
      B_2 targetInfo = nodeInfo.ā(target);
      // For u to v with u inactive and v active, the replacement runs from u's representative to
      // v, with v kept as it is.
      if (!sourceInfo.Ą()) {
        source =((B_2)y.G.B.A.A.N.Ă(sourceInfo)).ċ();
        changed  =true;
      }
      if (!targetInfo.Ą()) {
        target = ((B_2)y.G.B.A.A.N.Ă(targetInfo)).ċ();
        changed  =true;
      }
      if (changed) {
        final Edge newEdge = (Edge)graph.createEdge(source,target);
			  
        ctx.ĕ(newEdge);
        ctx.Ă(next, newEdge);
        // Null maps are skipped, so the one-argument overload only rewires the edges.
        if (l_original != null) 
          l_original.set(newEdge, l_original.get(next));
        if (l_temp != null) 
          l_temp.set(newEdge, l_temp.get(next));
        graph.ĉ(next);
      }
      if (FLAG) break;
    } 
		
  }

  /**
   *  Same as <code>normalize(ctx, null, null)</code>.
   */
  public static void normalize(final A_2 ctx){
    normalize(ctx, null,null);
  }

  
  /**
   *  Normalizes the edge chains that belong to the edges in
   *  <code>edgeList</code> and to their first and last sub-edges.
   */
  public static void normalize(final A_2 ctx, final y.A.EdgeList edgeList) {
    final boolean FLAG = A_2.Ć != 0;
    for(final EdgeCursor ec = edgeList.edges();ec.isValid();ec.next() ) {
      final Edge next = (Edge)ec.edge();
      Edge firstLast_single;
      y.A.EdgeList firstLast_list;
      // With A_2.Ć zero, the edge's own chain is handled only when ctx.ē returns null; otherwise
      // the chains of the first and last entries are trimmed to those entries' own ends.
      firstLast_list = ctx.ē(next);
      boolean checkSingle = true;
      if(firstLast_list!=null)	{
        Edge firstpair = null;
        firstpair = (Edge)firstLast_list.firstEdge();
        final Edge temp = ctx.ā(firstpair);

        if(temp!=null) 	
          normalizeChain(ctx,
                         ctx.Ĕ(temp),
                         firstpair.source(),
                         firstpair.target());
				  
        final Edge lastpair = ( Edge )firstLast_list.last();
        final Edge temp1= ctx.ā(lastpair);
        if(temp1==null) {
          // A null chain for the last entry also skips the single check below.
          checkSingle = false;
        } else {
          normalizeChain(ctx,
                         ctx.Ĕ(temp1),
                         lastpair.source(),
                         lastpair.target());
          checkSingle = FLAG;
        }
      } 
      if(checkSingle && (firstLast_single = ctx.ā(next))!=null) {
        normalizeChain(ctx,
                       ctx.Ĕ(firstLast_single),
                       next.source(), next.target());
      }
      if(FLAG) break;
    }
  }


  private static void normalizeChain(final A_2 ctx,
                                     final y.A.EdgeList original_edge_list,
                                     final Node newsource,
                                     final Node newtarget){
    final boolean FLAG = A_2.Ć != 0;
    // Keeps only the edges from the first one leaving newsource up to, but not including, the
    // first one leaving newtarget: for the chain a→b, b→c, c→d, d→e with b and d, a→b and d→e are
    // hidden.
    final EdgeCursor ec = original_edge_list.edges();
    // hide the edges in front of the first edge leaving newsource
    while (ec.isValid() && ((Edge)ec.edge()).source() != newsource) {
      if (FLAG) {
        ec.next();
        break;
      }
      ctx.Ĝ(((Edge)ec.edge()));
      ec.next();
    }
    // skip the edges up to the first edge leaving newtarget
    while (!FLAG && ec.isValid() && ((Edge)ec.edge()).source() != newtarget) {
      ec.next();
    }
    // hide the remaining edges
    while (ec.isValid()) {
      ctx.Ĝ(((Edge)ec.edge()));
      ec.next();
      if (FLAG) break;
    }
  }

}
