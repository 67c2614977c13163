/*
 * Tells its listeners that shown content has changed and must be painted again.
 */
package B.A.A.W.A;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RepaintNotifier
{
	private static final RepaintNotifier INSTANCE = new RepaintNotifier();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public static RepaintNotifier getInstance()
	{
		return INSTANCE;
	}

	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	public void fire()
	{
		for (Listener listener : listeners)
		{
			listener.contentChanged();
		}
	}

	public abstract static class Listener
	{
		public abstract void contentChanged();
	}
}
