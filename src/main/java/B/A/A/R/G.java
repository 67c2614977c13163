/*
 * A graph document: the editor graph together with its context.
 */
package B.A.A.R;

public class G
{
	private final y.I.aA graph;
	private final C_2 context;

	public G(y.I.aA graph, C_2 context)
	{
		this.graph = graph;
		this.context = context;
	}

	public y.I.aA graph()
	{
		return graph;
	}

	public C_2 Ŀ()
	{
		return context;
	}
}
