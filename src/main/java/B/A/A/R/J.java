/*
 * An editor: it shows one graph document.
 */
package B.A.A.R;

public class J
{
	private final B.A.A.R.B.C_2<G> graph;

	public J(B.A.A.R.B.C_2<G> graph)
	{
		this.graph = graph;
	}

	public B.A.A.R.B.C_2<G> Ɯ()
	{
		return graph;
	}
}
