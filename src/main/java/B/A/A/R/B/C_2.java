/*
 * Handle of the graph document an editor shows.
 */
package B.A.A.R.B;

public class C_2<T extends B.A.A.R.G>
{
	private final T document;

	public C_2(T document)
	{
		this.document = document;
	}

	public T Ĵ()
	{
		return document;
	}
}
