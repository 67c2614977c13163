/*
 * Thrown when the registry ExtensionRegistry has nothing of the wanted type under a key.
 */
package B.A.A.V;

public class LookupException extends Exception
{
	public LookupException(String message)
	{
		super(message);
	}
}
