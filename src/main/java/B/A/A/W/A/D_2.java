/*
 * Tells its listeners that shown content has changed and must be painted again.
 */
package B.A.A.W.A;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class D_2
{
	private static final D_2 INSTANCE = new D_2();
	private final List<A_2> listeners = new CopyOnWriteArrayList<A_2>();

	public static D_2 ā()
	{
		return INSTANCE;
	}

	public void Ă(A_2 listener)
	{
		listeners.add(listener);
	}

	public void fire()
	{
		for (A_2 listener : listeners)
		{
			listener.İ();
		}
	}

	public abstract static class A_2
	{
		public abstract void İ();
	}
}
