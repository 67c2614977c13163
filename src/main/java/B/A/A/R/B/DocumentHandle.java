/*
 * Handle of the graph document an editor shows.
 */
package B.A.A.R.B;

public class DocumentHandle<T extends B.A.A.R.GraphDocument>
{
	private final T document;

	public DocumentHandle(T document)
	{
		this.document = document;
	}

	public T getDocument()
	{
		return document;
	}
}
