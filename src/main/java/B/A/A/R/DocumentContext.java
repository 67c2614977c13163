/*
 * The context of a graph document (e.g. "graph"); it selects the palette. Equal by name.
 */
package B.A.A.R;

public class DocumentContext
{
	private final String name;

	public DocumentContext(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override public boolean equals(Object o)
	{
		return o instanceof DocumentContext && ((DocumentContext) o).name.equals(name);
	}

	@Override public int hashCode()
	{
		return name.hashCode();
	}
}
