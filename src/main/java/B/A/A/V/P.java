/*
 * Thrown when the registry m has nothing of the wanted type under a key.
 */
package B.A.A.V;

public class P extends Exception
{
	public P(String message)
	{
		super(message);
	}
}
