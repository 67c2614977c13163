/*
 * An editor: it shows one graph document.
 */
package B.A.A.R;

public class Editor
{
	private final B.A.A.R.B.DocumentHandle<GraphDocument> handle;

	public Editor(B.A.A.R.B.DocumentHandle<GraphDocument> handle)
	{
		this.handle = handle;
	}

	public B.A.A.R.B.DocumentHandle<GraphDocument> getDocumentHandle()
	{
		return handle;
	}
}
