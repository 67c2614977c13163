/*
 * A graph document: the editor graph together with its context.
 */
package B.A.A.R;

public class G
{
	private final y.I.EditorGraph graph;
	private final C_2 context;

	public G(y.I.EditorGraph graph, C_2 context)
	{
		this.graph = graph;
		this.context = context;
	}

	public y.I.EditorGraph graph()
	{
		return graph;
	}

	public C_2 Ŀ()
	{
		return context;
	}
}
