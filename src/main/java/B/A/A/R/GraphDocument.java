/*
 * A graph document: the editor graph together with its context.
 */
package B.A.A.R;

public class GraphDocument
{
	private final y.I.EditorGraph graph;
	private final DocumentContext context;

	public GraphDocument(y.I.EditorGraph graph, DocumentContext context)
	{
		this.graph = graph;
		this.context = context;
	}

	public y.I.EditorGraph graph()
	{
		return graph;
	}

	public DocumentContext getContext()
	{
		return context;
	}
}
