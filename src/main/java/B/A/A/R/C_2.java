/*
 * The context of a graph document (e.g. "graph"); it selects the palette. Equal by name.
 */
package B.A.A.R;

public class C_2
{
	private final String name;

	public C_2(String name)
	{
		this.name = name;
	}

	public String Ă()
	{
		return name;
	}

	@Override public boolean equals(Object o)
	{
		return o instanceof C_2 && ((C_2) o).name.equals(name);
	}

	@Override public int hashCode()
	{
		return name.hashCode();
	}
}
