/*
 * A unit of the program (here: a palette section), known by its id; its strings come from the
 * resource bundle it names.
 */
package B.A.A.V;

public class Unit
{
	private final String id;
	private final String bundle;

	public Unit(String id, String bundle)
	{
		this.id = id;
		this.bundle = bundle;
	}

	public String getId()
	{
		return id;
	}

	public String bundle()
	{
		return bundle;
	}
}
