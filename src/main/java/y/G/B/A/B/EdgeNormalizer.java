/*
 * Rewires edges whose end nodes have inactive info onto representative nodes, and trims stored
 * chains of sub-edges to the end nodes of the edges they belong to. The three-argument normalize
 * looks at every edge of the graph and, for each edge with an inactive end, creates a replacement
 * between the representatives, registers it, copies its values in the two maps and removes the old
 * edge. The list overload picks, for each listed edge, the chains reached through ctx.getReplacements and ctx.getReplacedEdge,
 * and passes each one to normalizeChain, which hides every chain edge outside the stretch between
 * the given end nodes.
 */
package y.G.B.A.B;

import y.A.Graph;
import y.A.Edge;
import y.A.EdgeMap;
import y.A.Node;
import y.A.EdgeCursor;
import y.G.B.A.A.NodeInfo;
import y.G.B.A.A.NodeInfoTable;

/**
 * 
 * EdgeNormalizer reconnects edges whose end nodes are represented by
 * other nodes, and hides the parts of edge chains that lie outside
 * the given end nodes.
 */
public class EdgeNormalizer {
 
  /**
   * Replaces each edge with an end node whose info is not active by an edge
   * between the representative nodes. The values of originalValues and tempValues
   * are carried over to the new edges.
   */
  public static void normalize (final RoutingContext ctx, final EdgeMap originalValues, 
				final EdgeMap tempValues){
    final boolean FLAG = RoutingContext.flag != 0;
    final Graph graph = ctx.getGraph();		
    final NodeInfoTable nodeInfo = ctx.getNodeInfos();
    Edge edge = null;
    // The loop runs over the array of edges taken before it starts, removing each replaced edge
    // inside the loop.
    final Edge[] edges = graph.getEdgeArray();
    for (int i=0; i < edges.length; ++i) {
      boolean changed = false;
      edge = edges[i];
      Node source = edge.source();
      Node target = edge.target();
				
      NodeInfo sourceInfo = nodeInfo.getInfo(source);
      NodeInfo targetInfo = nodeInfo.getInfo(target);
      // For u to v with u inactive and v active, the replacement runs from u's representative to
      // v, with v kept as it is.
      if (!sourceInfo.isActive()) {
        source =((NodeInfo)y.G.B.A.A.BoxTreeNode.nearestActive(sourceInfo)).getNode();
        changed  =true;
      }
      if (!targetInfo.isActive()) {
        target = ((NodeInfo)y.G.B.A.A.BoxTreeNode.nearestActive(targetInfo)).getNode();
        changed  =true;
      }
      if (changed) {
        final Edge newEdge = graph.createEdge(source,target);
			  
        ctx.registerSinglePiece(newEdge);
        ctx.addReplacement(edge, newEdge);
        // Null maps are skipped, so the one-argument overload only rewires the edges.
        if (originalValues != null) 
          originalValues.set(newEdge, originalValues.get(edge));
        if (tempValues != null) 
          tempValues.set(newEdge, tempValues.get(edge));
        graph.removeEdge(edge);
      }
      if (FLAG) break;
    } 
		
  }

  /**
   *  Same as <code>normalize(ctx, null, null)</code>.
   */
  public static void normalize(final RoutingContext ctx){
    normalize(ctx, null,null);
  }

  
  /**
   *  Normalizes the edge chains that belong to the edges in
   *  <code>edgeList</code> and to their first and last sub-edges.
   */
  public static void normalize(final RoutingContext ctx, final y.A.EdgeList edgeList) {
    final boolean FLAG = RoutingContext.flag != 0;
    for(final EdgeCursor ec = edgeList.edges();ec.isValid();ec.next() ) {
      final Edge edge = ec.edge();
      Edge replacedEdge;
      y.A.EdgeList replacements;
      // With RoutingContext.flag zero, the edge's own chain is handled only when ctx.getReplacements returns null; otherwise
      // the chains of the first and last entries are trimmed to those entries' own ends.
      replacements = ctx.getReplacements(edge);
      boolean checkSingle = true;
      if(replacements!=null)	{
        Edge firstReplacement = null;
        firstReplacement = replacements.firstEdge();
        final Edge firstReplaced = ctx.getReplacedEdge(firstReplacement);

        if(firstReplaced!=null) 	
          normalizeChain(ctx,
                         ctx.getPieces(firstReplaced),
                         firstReplacement.source(),
                         firstReplacement.target());
				  
        final Edge lastReplacement = replacements.last();
        final Edge lastReplaced= ctx.getReplacedEdge(lastReplacement);
        if(lastReplaced==null) {
          // A null chain for the last entry also skips the single check below.
          checkSingle = false;
        } else {
          normalizeChain(ctx,
                         ctx.getPieces(lastReplaced),
                         lastReplacement.source(),
                         lastReplacement.target());
          checkSingle = FLAG;
        }
      } 
      if(checkSingle && (replacedEdge = ctx.getReplacedEdge(edge))!=null) {
        normalizeChain(ctx,
                       ctx.getPieces(replacedEdge),
                       edge.source(), edge.target());
      }
      if(FLAG) break;
    }
  }


  private static void normalizeChain(final RoutingContext ctx,
                                     final y.A.EdgeList chain,
                                     final Node newSource,
                                     final Node newTarget){
    final boolean FLAG = RoutingContext.flag != 0;
    // Keeps only the edges from the first one leaving newSource up to, but not including, the
    // first one leaving newTarget: for the chain a→b, b→c, c→d, d→e with b and d, a→b and d→e are
    // hidden.
    final EdgeCursor ec = chain.edges();
    // hide the edges in front of the first edge leaving newSource
    while (ec.isValid() && ec.edge().source() != newSource) {
      if (FLAG) {
        ec.next();
        break;
      }
      ctx.hide(ec.edge());
      ec.next();
    }
    // skip the edges up to the first edge leaving newTarget
    while (!FLAG && ec.isValid() && ec.edge().source() != newTarget) {
      ec.next();
    }
    // hide the remaining edges
    while (ec.isValid()) {
      ctx.hide(ec.edge());
      ec.next();
      if (FLAG) break;
    }
  }

}
