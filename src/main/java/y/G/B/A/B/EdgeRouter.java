/*
 * Routes the edges of a list one at a time along paths supplied by a path finder. route creates
 * the path finder when needed and asks it for a path between each edge's source and target;
 * self-loops first go through handleSelfLoop. routeEdges then walks that path and picks one of
 * five routing steps from the path finder's code for each path edge. The steps share state in
 * fields: currentEdge is the edge being routed, newEdge the piece being extended, tempEdge its
 * companion from ctx.Đ, and edgeList the piece list that routeFromCurrent starts and the later
 * steps append to. When keepEdges is set, each finished piece has its points computed by convert
 * and handed back to the path finder; otherwise the path finder is released and rebuilt for every
 * edge.
 */
package y.G.B.A.B;

import y.A.Graph;
import y.A.Edge;
import y.A.Node;
import y.A.EdgeCursor;
import y.G.B.A.A.B_2;
import y.G.B.A.A.O;

/**
 * Utility class used to route the edges of a graph along a
 * path found by the path finder.
 */
public class EdgeRouter {

  //context to work with
  private A_2 ctx;

  // the graph
  private Graph graph;

  //the node info for the graph
  private O nodeInfo;

  //pathfinder
  private P pathFinder;

  //keep track of the new edge
  private Edge newEdge, tempEdge;

  /**
   * The edge from the input list that is being routed, set in route and read by every routing step
   * for its source and target.
   */
  private Edge currentEdge;

  /**
   * When false, route releases the path finder after each edge, and neither handleSelfLoop nor
   * routeEdges calls convert.
   */
  private boolean keepEdges = true;
  /**
   * Piece list for the current edge: routeFromCurrent replaces it, the split steps append each new
   * piece and store the returned handle through ctx.ā(newEdge, ih), and routeToCurrent attaches it
   * to currentEdge.
   */
  private y.A.EdgeList edgeList;


  /**
   * Constructs a new EdgeRouter instance and initializes the fields.
   */
  public EdgeRouter(final A_2 ctx) {
    // Only the context, graph and node info are fetched here; the path finder is created later,
    // lazily in route or directly in canRoute.
    this.ctx = ctx;
    this.graph = ctx.ā();
    nodeInfo = ctx.Ă();
  }
    
  /**
   * Called when the EdgeRouter is no longer needed.
   * Releases the path finder, if there is one.
   */
  public void finish() {
    // The null check is needed because route clears pathFinder after each edge when keepEdges is
    // false, and finish may run before any routing.
    if( pathFinder != null) pathFinder.ā(); 
  }
    
  /**
   * Specifies whether the path finder is kept between the routed edges
   * and the bends of the routed edges are converted.
   * By default this parameter is activated.
   */
  public void setKeepEdges(final boolean keep) {
    keepEdges = keep;
  }

  /**
   * Returns whether the path finder is kept between the routed edges.
   * See also <code>setKeepEdges</code>
   */
  public boolean isKeepEdges() {
    return keepEdges;
  }

  /**
   * Reinserts the given edge along a path found by a new path finder.
   */
  public static void reroute(final A_2 ctx, final Edge e) {
    final EdgeRouter er = new EdgeRouter(ctx);
    // With keepEdges off, the path finder is released right after the single edge and no points
    // are converted, so finish then finds pathFinder null.
    er.keepEdges = false;
    final y.A.EdgeList alist = new y.A.EdgeList(e);
    er.route(alist);
    er.finish();
  }

  /**
   * Determines whether there is a route for the given edge that is not
   * longer than the path stored for the edge.
   */
  public static boolean canRoute(final A_2 ctx, final Edge e) {
    final y.A.EdgeList dummyList = new y.A.EdgeList();
    final y.A.EdgeList path = ctx.Ĕ(e);
    final EdgeRouter er = new EdgeRouter(ctx);
    // The path finder must be created here because route is never called on this router.
    er.pathFinder = new P(ctx);
    er.keepEdges = false;
    final double length = er.pathFinder.ā(e,dummyList);
    er.finish();
    // The path finder's length is compared with the entry count of ctx.Ĕ(e): with 4 stored
    // entries, a length of 4.0 gives true and 4.5 gives false.
    return !(length > path.size()); 
  }

  /**
   * Routes the edges of the given list one after the other.
   */
  public void route(final y.A.EdgeList edgeList) {
    final boolean FLAG = A_2.Ć != 0; 
    for (final EdgeCursor ec = edgeList.edges();ec.isValid();ec.next()) {
      // Re-created on each iteration after a release, so every edge gets a fresh path finder when
      // keepEdges is false.
      if(pathFinder == null)
        pathFinder = new P(ctx);
      currentEdge = (Edge)ec.edge();
      if (currentEdge.isSelfLoop() ) {
        // When A_2.Ć is zero, a self-loop is handled only here and is not routed through
        // routeEdges.
        handleSelfLoop(currentEdge);
        if(FLAG)
          routeEdges(pathFinder.Ă( currentEdge.source(),
                                   currentEdge.target() ) );
      } else {
        routeEdges(pathFinder.Ă( currentEdge.source(),
                                 currentEdge.target() ) );
      }
      // Releasing here makes the next iteration build a new path finder.
      if( ! keepEdges ) {
        pathFinder.ā();
        pathFinder = null;
      }
      if(FLAG) break;
    }
  }

  private void handleSelfLoop(final Edge selfLoop) {
    final Node nodie = selfLoop.source();
    // The companion of the loop from ctx.Đ is appended to the loop node's list together with the
    // loop; with keepEdges, an entry taken from that list is passed through ctx.Ē and converted
    // onto the loop.
    final Edge chair = ctx.Đ(selfLoop);
    final y.A.EdgeList pair = ctx.ă(nodie);
    pair.addFirst(selfLoop);
    pair.addFirst(chair);
    if(keepEdges) {
       final Edge temp = (Edge)pair.removeFirst();
       convert(ctx.Ē(temp),selfLoop);
    }
  }

  /** Routes, one by one, the edges of the computed path given in
    * <CODE>edgeList</CODE> and converts the bends of the resulting edges.
    */
  private void routeEdges(final y.A.EdgeList edgeList) {
    final boolean FLAG = A_2.Ć != 0; 
    for (final EdgeCursor ec = edgeList.edges();ec.isValid();ec.next()) {
      final Edge e = (Edge)ec.edge();
      // The path finder's code 0 to 4 selects the routing step; any other code throws, and when
      // A_2.Ć is zero each case breaks right after its own step.
      final int action = pathFinder.ą(e);
      Edge routed;
      switch( action )
        {
        case 0:
          routed = routeFromCurrent( e);
          if( !FLAG ) break;
        case 1:
          routed = routeToCurrent(e );
          if( !FLAG ) break;
        case 2:
          routed = routeBetween( e);
          if( !FLAG ) break;
        case 3:
          routed = routeSourceSide( e );
          if( !FLAG ) break;
        case 4:
          routed = routeTargetSide( e);
          if( !FLAG ) break;
        default:
          throw new RuntimeException("Bad routing edge type!");	
        }
      // Code 0 is skipped because routeFromCurrent returns null and there is no finished piece to
      // convert yet.
      if( keepEdges && action != 0)
        convert( pathFinder.ā(e.source()), routed);
      if(FLAG) break;
    }
  }

  //for each routing process the new and temp edge are created, the source
  //and target of the new edge set and the edge added to the graph.

  private Edge routeFromCurrent(final Edge toRoute) {
    Edge pair;
    // Starts the piece list of the current edge: a new edge from its source to its target, placed
    // next to the path finder's edge at the source and recorded as the first entry of a fresh
    // edgeList.
    newEdge = (Edge)graph.createEdge(currentEdge.source(),currentEdge.target());
    pair = findEdgeBetween(currentEdge.source(),toRoute.target());
    ctx.Ă(currentEdge.source(), pair, newEdge); 
    edgeList = new y.A.EdgeList();
    final y.A.ListCell ih = edgeList.addLast(newEdge);
    ctx.ā(newEdge, ih); 
    ctx.ă(newEdge,currentEdge);
    // Returning null tells routeEdges that nothing is ready for conversion.
    return null;
  }

  private Edge routeToCurrent(final Edge toRoute) {
    // Places the companion of newEdge at the current target beside the path finder's edge, then
    // attaches the whole piece list to currentEdge; the last piece, newEdge, is returned for
    // conversion.
    tempEdge = (Edge)ctx.Đ(newEdge);
    final Edge p = findEdgeBetween(currentEdge.target(),toRoute.source());
    ctx.Ă(currentEdge.target(), p, tempEdge);
    ctx.Ă(currentEdge, edgeList);
    return newEdge;
  }

  //splits the new edge at the path node of toRoute; returns the
  //first part of the split edge
  private Edge routeSourceSide(final Edge toRoute) {
    Edge toRoutePrime = null;	
    final Node pathNode = pathFinder.ć(toRoute);
    // newEdge is re-ended at pathNode and a fresh newEdge from pathNode to the current target
    // continues it, so the returned earlier piece is complete and can be converted.
    graph.changeEdge(newEdge, newEdge.source(),pathNode);
    tempEdge = (Edge)ctx.Đ(newEdge);
    Edge currentTempEdge;
    currentTempEdge = findEdgeTo(pathNode,tempEdge);
    ctx.ą(pathNode,currentTempEdge,tempEdge);
    final Edge tempEdgePrime = newEdge;
    newEdge = (Edge)graph.createEdge(pathNode, currentEdge.target());		
    final Edge currentTempEdgeInv = (Edge)ctx.Ć(currentTempEdge);
    // Ensures the edge used as the insertion reference at pathNode starts at pathNode, taking its
    // counterpart from ctx.Ę otherwise.
    if(currentTempEdgeInv.source() != pathNode)
      toRoutePrime = ctx.Ę(currentTempEdgeInv);	
    else
      toRoutePrime = currentTempEdgeInv;
    ctx.ā(pathNode, toRoutePrime, newEdge);
    // Links the finished piece to its continuation before the continuation is appended to
    // edgeList.
    ctx.Ą(tempEdgePrime, newEdge);

    final y.A.ListCell ih = edgeList.addLast(newEdge);
    ctx.ā(newEdge, ih);
    ctx.ă(newEdge,currentEdge);
    return tempEdgePrime;
  }

  //splits the new edge at the path node of toRoute and connects the
  //parts towards the target of toRoute; returns the first part

  private Edge routeTargetSide(final Edge toRoute) {
    Edge toRoutePrime = null;
    final Node pathNode = pathFinder.ć(toRoute);
    // Same split as routeSourceSide, but the reference edge is found towards toRoute's target, the
    // companion is inserted before the new piece is created, and the link is made in the opposite
    // order.
    graph.changeEdge(newEdge, newEdge.source(),pathNode);
    tempEdge = (Edge)ctx.Đ(newEdge);

    Edge currentTempEdge;
    currentTempEdge = findEdgeBetween(pathNode,toRoute.target());

    final Edge currentTempEdgeInv = (Edge)ctx.Ć(currentTempEdge);
    if(currentTempEdgeInv.source() != pathNode)
      toRoutePrime = ctx.Ę(currentTempEdgeInv);	
    else
      toRoutePrime = currentTempEdgeInv;

    ctx.ā(pathNode, toRoutePrime, tempEdge);  
    final Edge newEdgePrime = newEdge;
    newEdge = (Edge)graph.createEdge(pathNode, currentEdge.target());		

    ctx.ą(pathNode,currentTempEdge, newEdge);  

    final y.A.ListCell ih = edgeList.addLast(newEdge);
    ctx.ā(newEdge, ih); 
    ctx.ă(newEdge,currentEdge);
    ctx.Ą(newEdge, newEdgePrime);
    return newEdgePrime;
  }

  //splits the path edge of toRoute by a new path node, routes the
  //new edge through that node and returns the first part of the new edge
  private Edge routeBetween(final Edge toRoute) {
    final boolean FLAG = A_2.Ć != 0; 

    // Takes the path edge to split, pe2, with its counterpart pe2Inv; the split puts a new node
    // pathNode1 between pe2's two end nodes.
    Edge pe2 = pathFinder.ă(toRoute);
    Edge pe2Inv = ctx.Ę(pe2);

    Node pathNode2    = pe2.target();
    Node fromPathNode = pe2.source();

    boolean isReversed = false;

    B_2 source_node_info = nodeInfo.ā(pathNode2);
    B_2 target_node_info = nodeInfo.ā(fromPathNode);	

    // If fromPathNode's info is ă() of pathNode2's info, nodes, infos and edges are swapped and
    // isReversed is set, which later swaps the order in which the pieces are inserted at
    // pathNode1.
    if (target_node_info == source_node_info.ă()) { 
      final Node tempNode = pathNode2;
      pathNode2 = fromPathNode;
      fromPathNode = tempNode;
      final B_2 bufnodeinfo  = source_node_info;
      source_node_info  = target_node_info;
      target_node_info  = bufnodeinfo;		    

      final Edge bufpathedge = pe2Inv;
      pe2Inv        = pe2;
      pe2           = bufpathedge;

      isReversed     = true;
    }

    final Node pathNode1;
    final Edge pe1Inv;
    final Edge tempPrimeEdge;

    // Both branches create pathNode1 and register it; they differ in whose info gets it,
    // source_node_info itself here or the info returned by its ă() below.
    if (source_node_info == target_node_info.ă()) { 
      pathNode1  = graph.createNode();
      ctx.Ă(pathNode1);
      source_node_info.ă(nodeInfo.ā(source_node_info, pathNode1));
      final Edge pe1;
      final Edge tempPrimeEdgeInv;
      // ctx.ę(pe2Inv) decides which direction of each new pair is created in the graph, with the
      // other direction taken from ctx.Đ.
      if (!ctx.ę(pe2Inv)) {
        final Edge dummyEdge = ctx.ċ(pe2Inv);
        final Edge currentTempEdge = ctx.Ć(pe2Inv);  
        final Edge currentTempEdge2 = ctx.ď(pe2Inv);

        final y.A.EdgeList currentEdgeList = ctx.Ĕ(currentTempEdge2);
        ctx.č(currentTempEdge2);
        pe1 = (Edge)graph.createEdge(pathNode2, pathNode1);
        pe1Inv        = ctx.Đ(pe1);
        tempPrimeEdge = (Edge)graph.createEdge(pathNode1, fromPathNode);
        tempPrimeEdgeInv = ctx.Đ(tempPrimeEdge);

        ctx.ă(pe1,currentTempEdge2);
        ctx.ă(tempPrimeEdge,currentTempEdge2);

        // Both new edges are inserted relative to pe2Inv's handle from ctx.đ, their handles are
        // stored, and pe2Inv is then removed, so the two new edges take its place in that list.
        y.A.ListCell ih = currentEdgeList.insertBefore(pe1, ctx.đ(pe2Inv));
        ctx.ā(pe1, ih);
        ih = currentEdgeList.insertBefore(tempPrimeEdge, ctx.đ(pe2Inv));
        ctx.ā(tempPrimeEdge, ih);
        currentEdgeList.remove(pe2Inv);

        ctx.Ą(pe1, currentTempEdge);		  

        if (dummyEdge != null && ctx.Ć(dummyEdge) != null)
          ctx.Ą(dummyEdge, tempPrimeEdge);

      } else {
        final Edge dummyEdge = ctx.Ě(pe2);
        final Edge currentTempEdge = ctx.Ć(pe2);
        final Edge currentTempEdge2 = ctx.ď(pe2);

        final y.A.EdgeList currentEdgeList = ctx.Ĕ(currentTempEdge2);
        ctx.č(currentTempEdge2);

        pe1Inv = (Edge)graph.createEdge(pathNode1, pathNode2);
        pe1 = ctx.Đ(pe1Inv);
        tempPrimeEdgeInv = (Edge)graph.createEdge(fromPathNode, pathNode1);
        tempPrimeEdge = ctx.Đ(tempPrimeEdgeInv);

        ctx.ă(pe1Inv,currentTempEdge2);
        ctx.ă(tempPrimeEdgeInv,currentTempEdge2);
        final y.A.ListCell ihh = currentEdgeList.insertBefore(tempPrimeEdgeInv, ctx.đ(pe2));
        ctx.ā(tempPrimeEdgeInv, ihh);
        final y.A.ListCell ih = currentEdgeList.insertBefore(pe1Inv, ctx.đ(pe2));
        ctx.ā(pe1Inv, ih);
        currentEdgeList.remove(pe2);

        ctx.Ą(pe1Inv, currentTempEdge);

        if (dummyEdge != null && ctx.Ć(dummyEdge) != null)
          ctx.Ą(dummyEdge, tempPrimeEdgeInv);
      }

      // pathNode2 and fromPathNode switch from the old edges to the new ones and pathNode1
      // receives both new inner ends before the old pair is disposed.
      ctx.Ć(pathNode2, pe2Inv, pe1);
      ctx.ă(pathNode1).add(pe1Inv);
      ctx.Ą(fromPathNode, pe2, tempPrimeEdgeInv);
      ctx.ă(pathNode1).add(tempPrimeEdge);
      disposeEdge(pe2Inv);
      disposeEdge(pe2);
    } else {
      pathNode1 = graph.createNode();
      ctx.Ă(pathNode1);
      final B_2 pBox = (B_2)source_node_info.ă() ;
      pBox.ă(nodeInfo.ā(pBox, pathNode1));

      final Edge pe1 ;
      final Edge tempPrimeEdgeInv;

      if (!ctx.ę(pe2Inv)) {
        pe1          = (Edge)graph.createEdge(pathNode2, pathNode1);
        pe1Inv       = ctx.Đ(pe1);
        tempPrimeEdge = (Edge)graph.createEdge(pathNode1, fromPathNode);
        tempPrimeEdgeInv = ctx.Đ(tempPrimeEdge);
		
        final Edge currentTempEdge2  = ctx.ď(pe2Inv);
        // Without a ctx.ď entry, a fresh list holding the two new edges is attached to pe2Inv;
        // otherwise the existing list is spliced as in the branch above.
        if (currentTempEdge2 == null) {
          final y.A.EdgeList currentEdgeList = new y.A.EdgeList();
          ctx.Ă(pe2Inv,currentEdgeList);				
          final y.A.ListCell ih1 = currentEdgeList.addLast(pe1);
          ctx.ā(pe1, ih1);
          final y.A.ListCell ihh = currentEdgeList.addLast(tempPrimeEdge);
          ctx.ā(tempPrimeEdge, ihh);				
          ctx.ă(pe1,pe2Inv);
          ctx.ă(tempPrimeEdge,pe2Inv);
          ctx.č(pe2Inv);
        }
        if (currentTempEdge2 != null || FLAG) {
          ctx.č(currentTempEdge2);
          final y.A.EdgeList currentEdgeList = ctx.Ĕ(currentTempEdge2);
          final Edge dummyEdge       = ctx.ċ(pe2Inv);
          final Edge bufnewEdge2     = ctx.Ě(pe2Inv);
          final y.A.ListCell ih1 = currentEdgeList.insertBefore(pe1, ctx.đ(pe2Inv));
          ctx.ā(pe1, ih1);
          final y.A.ListCell ihh = currentEdgeList.insertBefore(tempPrimeEdge, ctx.đ(pe2Inv));
          ctx.ā(tempPrimeEdge, ihh);
          currentEdgeList.remove(pe2Inv);
          ctx.ă(pe1,currentTempEdge2);
          ctx.ă(tempPrimeEdge,currentTempEdge2);

          // Edges from ctx.ċ and ctx.Ě whose ctx.Ć still points at pe2Inv are redirected to the
          // new edges so none refers to an edge about to be disposed.
          if (dummyEdge != null) {
            if (ctx.Ć(dummyEdge) == pe2Inv)
              ctx.Ą(dummyEdge, tempPrimeEdge);
          }
          if (bufnewEdge2 != null) {
            if (ctx.Ć(bufnewEdge2) == pe2Inv)
              ctx.Ą(bufnewEdge2, pe1);
          }
        }	
      } else {
        tempPrimeEdgeInv = (Edge)graph.createEdge(fromPathNode, pathNode1);
        tempPrimeEdge    = ctx.Đ(tempPrimeEdgeInv);
        pe1Inv       = (Edge)graph.createEdge(pathNode1, pathNode2);
        pe1          = ctx.Đ(pe1Inv);
		
        final Edge currentTempEdge2  = ctx.ď(pe2);
        if (currentTempEdge2 == null) {
          final y.A.EdgeList currentEdgeList = new y.A.EdgeList();
          ctx.Ă(pe2,currentEdgeList);				
          final y.A.ListCell ih1 = currentEdgeList.addLast(tempPrimeEdgeInv);
          ctx.ā(tempPrimeEdgeInv, ih1);
          final y.A.ListCell ihh = currentEdgeList.addLast(pe1Inv);
          ctx.ā(pe1Inv, ihh);				
          ctx.ă(tempPrimeEdgeInv,pe2);
          ctx.ă(pe1Inv,pe2);
          ctx.č(pe2);
        }
        if (currentTempEdge2 != null || FLAG) {
          ctx.č(currentTempEdge2);
          final y.A.EdgeList currentEdgeList = ctx.Ĕ(currentTempEdge2);
          final Edge dummyEdge       = ctx.ċ(pe2);
          final Edge bufnewEdge2     = ctx.Ě(pe2);
          final y.A.ListCell ih1 = currentEdgeList.insertBefore(tempPrimeEdgeInv, ctx.đ(pe2));
          ctx.ā(tempPrimeEdgeInv, ih1);
          final y.A.ListCell ihh = currentEdgeList.insertBefore(pe1Inv, ctx.đ(pe2));
          ctx.ā(pe1Inv, ihh);
          currentEdgeList.remove(pe2);
          ctx.ă(tempPrimeEdgeInv,currentTempEdge2);
          ctx.ă(pe1Inv,currentTempEdge2);

          if (dummyEdge != null) {
            if (ctx.Ć(dummyEdge) == pe2)
              ctx.Ą(dummyEdge, pe1Inv);
          }
          if (bufnewEdge2 != null) {
            if (ctx.Ć(bufnewEdge2) == pe2)
              ctx.Ą(bufnewEdge2, tempPrimeEdgeInv);
          }				
        }		  
      }

      ctx.Ą(pathNode2, pe2Inv, pe1);
      ctx.ă(pathNode1).add(pe1Inv);
      ctx.Ą(fromPathNode, pe2, tempPrimeEdgeInv);
      ctx.ă(pathNode1).add(tempPrimeEdge);
      disposeEdge(pe2Inv);
      disposeEdge(pe2);
    }

    // newEdge is cut at pathNode1, its inverse placed beside one new edge there, and a fresh
    // newEdge from pathNode1 to the current target placed beside the other; isReversed swaps the
    // two placements.
    ctx.č(currentEdge);	
    //connect the new edge to the new path node
    graph.changeEdge(newEdge,newEdge.source(), pathNode1 );		
    final Edge newEdgePrime = newEdge;
    final Edge newEdgePrimeInverse = ctx.Đ(newEdgePrime);

    if (isReversed) {
      ctx.ā(pathNode1, pe1Inv, newEdgePrimeInverse);
      if (FLAG)
        ctx.ā(pathNode1, tempPrimeEdge, newEdgePrimeInverse);
    } else {	
      ctx.ā(pathNode1, tempPrimeEdge, newEdgePrimeInverse);
    }
    newEdge = (Edge)graph.createEdge(pathNode1, currentEdge.target());
    if (isReversed) {
      ctx.ā(pathNode1, tempPrimeEdge,newEdge);		
      if (FLAG)
        ctx.ā(pathNode1, pe1Inv,newEdge);
    } else {	
      ctx.ā(pathNode1, pe1Inv,newEdge);
    }
    ctx.ă(newEdge,currentEdge);
    final y.A.ListCell ih = edgeList.addLast(newEdge);
    ctx.ā(newEdge, ih); 
    // The piece ending at pathNode1 is finished, so it is returned for conversion.
    return newEdgePrime;
  }

  private Edge findEdgeTo(Node source ,Edge toRoutePrime) {
    final boolean FLAG = A_2.Ć != 0; 
    Edge edgeTemp;
    // The walk starts at ctx.Ċ(toRoutePrime), so toRoutePrime itself is never tested.
    edgeTemp = ctx.Ċ(toRoutePrime);

    while( edgeTemp.source() != source ) {
      edgeTemp = ctx.Ċ(edgeTemp);
      if (FLAG) break;
    }
    return edgeTemp;
  }

  //finds the edge from src among the edges that the path finder keeps for trg
  private Edge findEdgeBetween(Node src, Node trg) {
    // Returns the first edge kept for trg whose source is src, or null when there is none.
    Edge edgeTemp = null;
    final y.G.J.Face nl = pathFinder.ā(trg);
    for (final EdgeCursor nc = nl.dartCursor();nc.isValid();nc.next()) {
      final Edge f = (Edge)nc.edge();
      if (f.source() == src) {
        edgeTemp = f;
        break;
      }
    }
    return edgeTemp;

  }

  /** Computes the points of the edge <code>e</code> for the given path
    and hands them to the path finder. */ 
  private void convert(y.G.J.Face path, Edge e) {
    final Node target = e.target(); 
    y.G.J.Face[] points;
    // When ctx.ą holds for the target, the point computation also receives the target; the array
    // is then handed to the path finder with the path.
    if(ctx.ą(target)) {
      points = ctx.ā(path,e,target);
      if( A_2.Ć != 0 ) points=ctx.ā(path,e);
    } else {
      points = ctx.ā(path,e);
    }

    pathFinder.ā(path,points);
  }

  private void disposeEdge(Edge e) {
    // ctx.ć(e) chooses between the two graph calls; when A_2.Ć is zero exactly one of them runs.
    if(ctx.ć(e)) {

      graph.removeEdge(e);
      if( A_2.Ć == 0 ) return;
    }
    graph.ĉ(e);
  }

}
