/*
 * Routes the edges of a list one at a time along paths supplied by a path finder. route creates
 * the path finder when needed and asks it for a path between each edge's source and target;
 * self-loops first go through handleSelfLoop. routeEdges then walks that path and picks one of
 * five routing steps from the path finder's code for each path edge. The steps share state in
 * fields: currentEdge is the edge being routed, newEdge the piece being extended, newEdgeTwin its
 * companion from ctx.getOrCreateTwin, and currentPieces the piece list that routeFromCurrent starts and the later
 * steps append to. When keepPathFinder is set, each finished piece has its faces computed by splitFace
 * and handed back to the path finder; otherwise the path finder is released and rebuilt for every
 * edge.
 */
package y.G.B.A.B;

import y.A.Graph;
import y.A.Edge;
import y.A.Node;
import y.A.EdgeCursor;
import y.G.B.A.A.NodeInfo;
import y.G.B.A.A.NodeInfoTable;

/**
 * Utility class used to route the edges of a graph along a
 * path found by the path finder.
 */
public class EdgeRouter {

  //context to work with
  private RoutingContext ctx;

  // the graph
  private Graph graph;

  //the node info for the graph
  private NodeInfoTable nodeInfo;

  //pathfinder
  private PathFinder pathFinder;

  //keep track of the new edge
  private Edge newEdge, newEdgeTwin;

  /**
   * The edge from the input list that is being routed, set in route and read by every routing step
   * for its source and target.
   */
  private Edge currentEdge;

  /**
   * When false, route releases the path finder after each edge, and neither handleSelfLoop nor
   * routeEdges calls splitFace.
   */
  private boolean keepPathFinder = true;
  /**
   * Piece list for the current edge: routeFromCurrent replaces it, the split steps append each new
   * piece and store the returned handle through ctx.setCell(newEdge, cell), and routeToCurrent attaches it
   * to currentEdge.
   */
  private y.A.EdgeList currentPieces;


  /**
   * Constructs a new EdgeRouter instance and initializes the fields.
   */
  public EdgeRouter(final RoutingContext ctx) {
    // Only the context, graph and node info are fetched here; the path finder is created later,
    // lazily in route or directly in canRoute.
    this.ctx = ctx;
    this.graph = ctx.getGraph();
    nodeInfo = ctx.getNodeInfos();
  }
    
  /**
   * Called when the EdgeRouter is no longer needed.
   * Releases the path finder, if there is one.
   */
  public void finish() {
    // The null check is needed because route clears pathFinder after each edge when keepPathFinder is
    // false, and finish may run before any routing.
    if( pathFinder != null) pathFinder.release(); 
  }
    
  /**
   * Specifies whether the path finder is kept between the routed edges
   * and the faces of the routed edges are split.
   * By default this parameter is activated.
   */
  public void setKeepPathFinder(final boolean keep) {
    keepPathFinder = keep;
  }

  /**
   * Returns whether the path finder is kept between the routed edges.
   * See also <code>setKeepPathFinder</code>
   */
  public boolean isKeepPathFinder() {
    return keepPathFinder;
  }

  /**
   * Reinserts the given edge along a path found by a new path finder.
   */
  public static void reroute(final RoutingContext ctx, final Edge e) {
    final EdgeRouter router = new EdgeRouter(ctx);
    // With keepPathFinder off, the path finder is released right after the single edge and no faces
    // are split, so finish then finds pathFinder null.
    router.keepPathFinder = false;
    router.route(new y.A.EdgeList(e));
    router.finish();
  }

  /**
   * Determines whether there is a route for the given edge that is not
   * longer than the path stored for the edge.
   */
  public static boolean canRoute(final RoutingContext ctx, final Edge e) {
    final y.A.EdgeList newPath = new y.A.EdgeList();
    final y.A.EdgeList pieces = ctx.getPieces(e);
    final EdgeRouter router = new EdgeRouter(ctx);
    // The path finder must be created here because route is never called on this router.
    router.pathFinder = new PathFinder(ctx);
    router.keepPathFinder = false;
    final double length = router.pathFinder.findReroute(e,newPath);
    router.finish();
    // The path finder's length is compared with the entry count of ctx.getPieces(e): with 4 stored
    // entries, a length of 4.0 gives true and 4.5 gives false.
    return !(length > pieces.size()); 
  }

  /**
   * Routes the edges of the given list one after the other.
   */
  public void route(final y.A.EdgeList edges) {
    final boolean FLAG = RoutingContext.flag != 0; 
    for (final EdgeCursor ec = edges.edges();ec.isValid();ec.next()) {
      // Re-created on each iteration after a release, so every edge gets a fresh path finder when
      // keepPathFinder is false.
      if(pathFinder == null)
        pathFinder = new PathFinder(ctx);
      currentEdge = ec.edge();
      if (currentEdge.isSelfLoop() ) {
        // When RoutingContext.flag is zero, a self-loop is handled only here and is not routed through
        // routeEdges.
        handleSelfLoop(currentEdge);
        if(FLAG)
          routeEdges(pathFinder.findPath( currentEdge.source(),
                                   currentEdge.target() ) );
      } else {
        routeEdges(pathFinder.findPath( currentEdge.source(),
                                 currentEdge.target() ) );
      }
      // Releasing here makes the next iteration build a new path finder.
      if( ! keepPathFinder ) {
        pathFinder.release();
        pathFinder = null;
      }
      if(FLAG) break;
    }
  }

  private void handleSelfLoop(final Edge selfLoop) {
    final Node loopNode = selfLoop.source();
    // The companion of the loop from ctx.getOrCreateTwin is appended to the loop node's list together with the
    // loop; with keepPathFinder, an entry taken from that list is passed through ctx.faceLeftOf and that face
    // is split by the loop.
    final Edge loopTwin = ctx.getOrCreateTwin(selfLoop);
    final y.A.EdgeList rotation = ctx.getRotation(loopNode);
    rotation.addFirst(selfLoop);
    rotation.addFirst(loopTwin);
    if(keepPathFinder) {
       splitFace(ctx.faceLeftOf((Edge)rotation.removeFirst()),selfLoop);
    }
  }

  /** Routes, one by one, the edges of the computed path given in
    * <CODE>path</CODE> and splits the faces along the resulting edges.
    */
  private void routeEdges(final y.A.EdgeList path) {
    final boolean FLAG = RoutingContext.flag != 0; 
    for (final EdgeCursor ec = path.edges();ec.isValid();ec.next()) {
      final Edge e = ec.edge();
      // The path finder's code 0 to 4 selects the routing step; any other code throws, and when
      // RoutingContext.flag is zero each case breaks right after its own step.
      final int code = pathFinder.getCode(e);
      Edge routed;
      switch( code )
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
      // pass to splitFace yet.
      if( keepPathFinder && code != 0)
        splitFace( pathFinder.getFace(e.source()), routed);
      if(FLAG) break;
    }
  }

  //for each routing process the new edge and newEdgeTwin are created, the source
  //and target of the new edge set and the edge added to the graph.

  private Edge routeFromCurrent(final Edge toRoute) {
    Edge sourceRef;
    // Starts the piece list of the current edge: a new edge from its source to its target, placed
    // next to the path finder's edge at the source and recorded as the first entry of a fresh
    // currentPieces.
    newEdge = graph.createEdge(currentEdge.source(),currentEdge.target());
    sourceRef = findDartInFace(currentEdge.source(),toRoute.target());
    ctx.insertAfter(currentEdge.source(), sourceRef, newEdge); 
    currentPieces = new y.A.EdgeList();
    final y.A.ListCell cell = currentPieces.addLast(newEdge);
    ctx.setCell(newEdge, cell); 
    ctx.setOwner(newEdge,currentEdge);
    // Returning null tells routeEdges that nothing is ready for splitFace.
    return null;
  }

  private Edge routeToCurrent(final Edge toRoute) {
    // Places the companion of newEdge at the current target beside the path finder's edge, then
    // attaches the whole piece list to currentEdge; the last piece, newEdge, is returned for
    // splitFace.
    newEdgeTwin = ctx.getOrCreateTwin(newEdge);
    final Edge targetRef = findDartInFace(currentEdge.target(),toRoute.source());
    ctx.insertAfter(currentEdge.target(), targetRef, newEdgeTwin);
    ctx.setPieces(currentEdge, currentPieces);
    return newEdge;
  }

  //splits the new edge at the path node of toRoute; returns the
  //first part of the split edge
  private Edge routeSourceSide(final Edge toRoute) {
    Edge insertRef = null;	
    final Node pathNode = pathFinder.getTerminalNode(toRoute);
    // newEdge is re-ended at pathNode and a fresh newEdge from pathNode to the current target
    // continues it, so the returned earlier piece is complete and can be passed to splitFace.
    graph.changeEdge(newEdge, newEdge.source(),pathNode);
    newEdgeTwin = ctx.getOrCreateTwin(newEdge);
    Edge anchor;
    anchor = nextFaceDartFrom(pathNode,newEdgeTwin);
    ctx.insertBefore(pathNode,anchor,newEdgeTwin);
    final Edge finishedPiece = newEdge;
    newEdge = graph.createEdge(pathNode, currentEdge.target());		
    final Edge anchorLink = ctx.getLink(anchor);
    // Ensures the edge used as the insertion reference at pathNode starts at pathNode, taking its
    // counterpart from ctx.getTwin otherwise.
    if(anchorLink.source() != pathNode)
      insertRef = ctx.getTwin(anchorLink);	
    else
      insertRef = anchorLink;
    ctx.insertAfter(pathNode, insertRef, newEdge);
    // Links the finished piece to its continuation before the continuation is appended to
    // currentPieces.
    ctx.setLink(finishedPiece, newEdge);

    final y.A.ListCell cell = currentPieces.addLast(newEdge);
    ctx.setCell(newEdge, cell);
    ctx.setOwner(newEdge,currentEdge);
    return finishedPiece;
  }

  //splits the new edge at the path node of toRoute and connects the
  //parts towards the target of toRoute; returns the first part

  private Edge routeTargetSide(final Edge toRoute) {
    Edge insertRef = null;
    final Node pathNode = pathFinder.getTerminalNode(toRoute);
    // Same split as routeSourceSide, but the reference edge is found towards toRoute's target, the
    // companion is inserted before the new piece is created, and the link is made in the opposite
    // order.
    graph.changeEdge(newEdge, newEdge.source(),pathNode);
    newEdgeTwin = ctx.getOrCreateTwin(newEdge);

    Edge anchor;
    anchor = findDartInFace(pathNode,toRoute.target());

    final Edge anchorLink = ctx.getLink(anchor);
    if(anchorLink.source() != pathNode)
      insertRef = ctx.getTwin(anchorLink);	
    else
      insertRef = anchorLink;

    ctx.insertAfter(pathNode, insertRef, newEdgeTwin);  
    final Edge finishedPiece = newEdge;
    newEdge = graph.createEdge(pathNode, currentEdge.target());		

    ctx.insertBefore(pathNode,anchor, newEdge);  

    final y.A.ListCell cell = currentPieces.addLast(newEdge);
    ctx.setCell(newEdge, cell); 
    ctx.setOwner(newEdge,currentEdge);
    ctx.setLink(newEdge, finishedPiece);
    return finishedPiece;
  }

  //splits the path edge of toRoute by a new path node, routes the
  //new edge through that node and returns the first part of the new edge
  private Edge routeBetween(final Edge toRoute) {
    final boolean FLAG = RoutingContext.flag != 0; 

    // Takes the path edge to split, crossed, with its counterpart crossedTwin; the split puts a new node
    // crossingNode between crossed's two end nodes.
    Edge crossed = pathFinder.getCrossedDart(toRoute);
    Edge crossedTwin = ctx.getTwin(crossed);

    Node crossedTarget    = crossed.target();
    Node crossedSource = crossed.source();

    boolean isReversed = false;

    NodeInfo crossedTargetInfo = nodeInfo.getInfo(crossedTarget);
    NodeInfo crossedSourceInfo = nodeInfo.getInfo(crossedSource);	

    // If crossedSource's info is getParent() of crossedTarget's info, nodes, infos and edges are swapped and
    // isReversed is set, which later swaps the order in which the pieces are inserted at
    // crossingNode.
    if (crossedSourceInfo == crossedTargetInfo.getParent()) { 
      final Node swapNode = crossedTarget;
      crossedTarget = crossedSource;
      crossedSource = swapNode;
      final NodeInfo swapInfo  = crossedTargetInfo;
      crossedTargetInfo  = crossedSourceInfo;
      crossedSourceInfo  = swapInfo;		    

      final Edge swapEdge = crossedTwin;
      crossedTwin        = crossed;
      crossed           = swapEdge;

      isReversed     = true;
    }

    final Node crossingNode;
    final Edge targetHalfTwin;
    final Edge sourceHalf;

    // Both branches create crossingNode and register it; they differ in whose info gets it,
    // crossedTargetInfo itself here or the info returned by its getParent() below.
    if (crossedTargetInfo == crossedSourceInfo.getParent()) { 
      crossingNode  = graph.createNode();
      ctx.addCrossingNode(crossingNode);
      crossedTargetInfo.addChild(nodeInfo.createInfo(crossedTargetInfo, crossingNode));
      final Edge targetHalf;
      final Edge sourceHalfTwin;
      // ctx.isCompanion(crossedTwin) decides which direction of each new pair is created in the graph, with the
      // other direction taken from ctx.getOrCreateTwin.
      if (!ctx.isCompanion(crossedTwin)) {
        final Edge linkedFrom = ctx.getLinkedFrom(crossedTwin);
        final Edge link = ctx.getLink(crossedTwin);  
        final Edge owner = ctx.getOwner(crossedTwin);

        final y.A.EdgeList ownerPieces = ctx.getPieces(owner);
        ctx.countCrossing(owner);
        targetHalf = graph.createEdge(crossedTarget, crossingNode);
        targetHalfTwin        = ctx.getOrCreateTwin(targetHalf);
        sourceHalf = graph.createEdge(crossingNode, crossedSource);
        sourceHalfTwin = ctx.getOrCreateTwin(sourceHalf);

        ctx.setOwner(targetHalf,owner);
        ctx.setOwner(sourceHalf,owner);

        // Both new edges are inserted relative to crossedTwin's handle from ctx.getCell, their handles are
        // stored, and crossedTwin is then removed, so the two new edges take its place in that list.
        y.A.ListCell cell = ownerPieces.insertBefore(targetHalf, ctx.getCell(crossedTwin));
        ctx.setCell(targetHalf, cell);
        cell = ownerPieces.insertBefore(sourceHalf, ctx.getCell(crossedTwin));
        ctx.setCell(sourceHalf, cell);
        ownerPieces.remove(crossedTwin);

        ctx.setLink(targetHalf, link);		  

        if (linkedFrom != null && ctx.getLink(linkedFrom) != null)
          ctx.setLink(linkedFrom, sourceHalf);

      } else {
        final Edge linkedFrom = ctx.getLinkedFromTwin(crossed);
        final Edge link = ctx.getLink(crossed);
        final Edge owner = ctx.getOwner(crossed);

        final y.A.EdgeList ownerPieces = ctx.getPieces(owner);
        ctx.countCrossing(owner);

        targetHalfTwin = graph.createEdge(crossingNode, crossedTarget);
        targetHalf = ctx.getOrCreateTwin(targetHalfTwin);
        sourceHalfTwin = graph.createEdge(crossedSource, crossingNode);
        sourceHalf = ctx.getOrCreateTwin(sourceHalfTwin);

        ctx.setOwner(targetHalfTwin,owner);
        ctx.setOwner(sourceHalfTwin,owner);
        final y.A.ListCell otherCell = ownerPieces.insertBefore(sourceHalfTwin, ctx.getCell(crossed));
        ctx.setCell(sourceHalfTwin, otherCell);
        final y.A.ListCell cell = ownerPieces.insertBefore(targetHalfTwin, ctx.getCell(crossed));
        ctx.setCell(targetHalfTwin, cell);
        ownerPieces.remove(crossed);

        ctx.setLink(targetHalfTwin, link);

        if (linkedFrom != null && ctx.getLink(linkedFrom) != null)
          ctx.setLink(linkedFrom, sourceHalfTwin);
      }

      // crossedTarget and crossedSource switch from the old edges to the new ones and crossingNode
      // receives both new inner ends before the old pair is disposed.
      ctx.replaceDart(crossedTarget, crossedTwin, targetHalf);
      ctx.getRotation(crossingNode).add(targetHalfTwin);
      ctx.replaceDart(crossedSource, crossed, sourceHalfTwin);
      ctx.getRotation(crossingNode).add(sourceHalf);
      disposeEdge(crossedTwin);
      disposeEdge(crossed);
    } else {
      crossingNode = graph.createNode();
      ctx.addCrossingNode(crossingNode);
      final NodeInfo parentBox = (NodeInfo)crossedTargetInfo.getParent() ;
      parentBox.addChild(nodeInfo.createInfo(parentBox, crossingNode));

      final Edge targetHalf ;
      final Edge sourceHalfTwin;

      if (!ctx.isCompanion(crossedTwin)) {
        targetHalf          = graph.createEdge(crossedTarget, crossingNode);
        targetHalfTwin       = ctx.getOrCreateTwin(targetHalf);
        sourceHalf = graph.createEdge(crossingNode, crossedSource);
        sourceHalfTwin = ctx.getOrCreateTwin(sourceHalf);
		
        final Edge owner  = ctx.getOwner(crossedTwin);
        // Without a ctx.getOwner entry, a fresh list holding the two new edges is attached to crossedTwin;
        // otherwise the existing list is spliced as in the branch above.
        if (owner == null) {
          final y.A.EdgeList ownerPieces = new y.A.EdgeList();
          ctx.setPieces(crossedTwin,ownerPieces);				
          final y.A.ListCell firstCell = ownerPieces.addLast(targetHalf);
          ctx.setCell(targetHalf, firstCell);
          final y.A.ListCell otherCell = ownerPieces.addLast(sourceHalf);
          ctx.setCell(sourceHalf, otherCell);				
          ctx.setOwner(targetHalf,crossedTwin);
          ctx.setOwner(sourceHalf,crossedTwin);
          ctx.countCrossing(crossedTwin);
        }
        if (owner != null || FLAG) {
          ctx.countCrossing(owner);
          final y.A.EdgeList ownerPieces = ctx.getPieces(owner);
          final Edge linkedFrom       = ctx.getLinkedFrom(crossedTwin);
          final Edge linkedFromTwin     = ctx.getLinkedFromTwin(crossedTwin);
          final y.A.ListCell firstCell = ownerPieces.insertBefore(targetHalf, ctx.getCell(crossedTwin));
          ctx.setCell(targetHalf, firstCell);
          final y.A.ListCell otherCell = ownerPieces.insertBefore(sourceHalf, ctx.getCell(crossedTwin));
          ctx.setCell(sourceHalf, otherCell);
          ownerPieces.remove(crossedTwin);
          ctx.setOwner(targetHalf,owner);
          ctx.setOwner(sourceHalf,owner);

          // Edges from ctx.getLinkedFrom and ctx.getLinkedFromTwin whose ctx.getLink still points at crossedTwin are redirected to the
          // new edges so none refers to an edge about to be disposed.
          if (linkedFrom != null) {
            if (ctx.getLink(linkedFrom) == crossedTwin)
              ctx.setLink(linkedFrom, sourceHalf);
          }
          if (linkedFromTwin != null) {
            if (ctx.getLink(linkedFromTwin) == crossedTwin)
              ctx.setLink(linkedFromTwin, targetHalf);
          }
        }	
      } else {
        sourceHalfTwin = graph.createEdge(crossedSource, crossingNode);
        sourceHalf    = ctx.getOrCreateTwin(sourceHalfTwin);
        targetHalfTwin       = graph.createEdge(crossingNode, crossedTarget);
        targetHalf          = ctx.getOrCreateTwin(targetHalfTwin);
		
        final Edge owner  = ctx.getOwner(crossed);
        if (owner == null) {
          final y.A.EdgeList ownerPieces = new y.A.EdgeList();
          ctx.setPieces(crossed,ownerPieces);				
          final y.A.ListCell firstCell = ownerPieces.addLast(sourceHalfTwin);
          ctx.setCell(sourceHalfTwin, firstCell);
          final y.A.ListCell otherCell = ownerPieces.addLast(targetHalfTwin);
          ctx.setCell(targetHalfTwin, otherCell);				
          ctx.setOwner(sourceHalfTwin,crossed);
          ctx.setOwner(targetHalfTwin,crossed);
          ctx.countCrossing(crossed);
        }
        if (owner != null || FLAG) {
          ctx.countCrossing(owner);
          final y.A.EdgeList ownerPieces = ctx.getPieces(owner);
          final Edge linkedFrom       = ctx.getLinkedFrom(crossed);
          final Edge linkedFromTwin     = ctx.getLinkedFromTwin(crossed);
          final y.A.ListCell firstCell = ownerPieces.insertBefore(sourceHalfTwin, ctx.getCell(crossed));
          ctx.setCell(sourceHalfTwin, firstCell);
          final y.A.ListCell otherCell = ownerPieces.insertBefore(targetHalfTwin, ctx.getCell(crossed));
          ctx.setCell(targetHalfTwin, otherCell);
          ownerPieces.remove(crossed);
          ctx.setOwner(sourceHalfTwin,owner);
          ctx.setOwner(targetHalfTwin,owner);

          if (linkedFrom != null) {
            if (ctx.getLink(linkedFrom) == crossed)
              ctx.setLink(linkedFrom, targetHalfTwin);
          }
          if (linkedFromTwin != null) {
            if (ctx.getLink(linkedFromTwin) == crossed)
              ctx.setLink(linkedFromTwin, sourceHalfTwin);
          }				
        }		  
      }

      ctx.replaceDart(crossedTarget, crossedTwin, targetHalf);
      ctx.getRotation(crossingNode).add(targetHalfTwin);
      ctx.replaceDart(crossedSource, crossed, sourceHalfTwin);
      ctx.getRotation(crossingNode).add(sourceHalf);
      disposeEdge(crossedTwin);
      disposeEdge(crossed);
    }

    // newEdge is cut at crossingNode, its inverse placed beside one new edge there, and a fresh
    // newEdge from crossingNode to the current target placed beside the other; isReversed swaps the
    // two placements.
    ctx.countCrossing(currentEdge);	
    //connect the new edge to the new path node
    graph.changeEdge(newEdge,newEdge.source(), crossingNode );		
    final Edge finishedPiece = newEdge;
    final Edge finishedPieceTwin = ctx.getOrCreateTwin(finishedPiece);

    if (isReversed) {
      ctx.insertAfter(crossingNode, targetHalfTwin, finishedPieceTwin);
      if (FLAG)
        ctx.insertAfter(crossingNode, sourceHalf, finishedPieceTwin);
    } else {	
      ctx.insertAfter(crossingNode, sourceHalf, finishedPieceTwin);
    }
    newEdge = graph.createEdge(crossingNode, currentEdge.target());
    if (isReversed) {
      ctx.insertAfter(crossingNode, sourceHalf,newEdge);		
      if (FLAG)
        ctx.insertAfter(crossingNode, targetHalfTwin,newEdge);
    } else {	
      ctx.insertAfter(crossingNode, targetHalfTwin,newEdge);
    }
    ctx.setOwner(newEdge,currentEdge);
    final y.A.ListCell cell = currentPieces.addLast(newEdge);
    ctx.setCell(newEdge, cell); 
    // The piece ending at crossingNode is finished, so it is returned for splitFace.
    return finishedPiece;
  }

  private Edge nextFaceDartFrom(Node source ,Edge start) {
    final boolean FLAG = RoutingContext.flag != 0; 
    Edge dart;
    // The walk starts at ctx.nextFaceDart(start), so start itself is never tested.
    dart = ctx.nextFaceDart(start);

    while( dart.source() != source ) {
      dart = ctx.nextFaceDart(dart);
      if (FLAG) break;
    }
    return dart;
  }

  //finds the edge from source among the edges that the path finder keeps for faceNode
  private Edge findDartInFace(Node source, Node faceNode) {
    // Returns the first edge kept for faceNode whose source is source, or null when there is none.
    Edge found = null;
    final y.G.J.Face face = pathFinder.getFace(faceNode);
    for (final EdgeCursor cursor = face.dartCursor();cursor.isValid();cursor.next()) {
      final Edge dart = cursor.edge();
      if (dart.source() == source) {
        found = dart;
        break;
      }
    }
    return found;

  }

  /** Computes the faces of the edge <code>piece</code> for the given face
    and hands them to the path finder. */ 
  private void splitFace(y.G.J.Face face, Edge piece) {
    final Node target = piece.target(); 
    y.G.J.Face[] faces;
    // When ctx.isCrossingNode holds for the target, the face computation also receives the target; the array
    // is then handed to the path finder with the face.
    if(ctx.isCrossingNode(target)) {
      faces = ctx.splitFaces(face,piece,target);
      if( RoutingContext.flag != 0 ) faces=ctx.splitFaces(face,piece);
    } else {
      faces = ctx.splitFaces(face,piece);
    }

    pathFinder.replaceFace(face,faces);
  }

  private void disposeEdge(Edge e) {
    // ctx.isPrimary(e) chooses between the two graph calls; when RoutingContext.flag is zero exactly one of them runs.
    if(ctx.isPrimary(e)) {

      graph.removeEdge(e);
      if( RoutingContext.flag == 0 ) return;
    }
    graph.removeEdge(e);
  }

}
