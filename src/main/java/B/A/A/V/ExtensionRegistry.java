/*
 * Registry of units and extensions, keyed by a path of names (product, "palette", context,
 * "handler").
 */
package B.A.A.V;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExtensionRegistry
{
	private static final ExtensionRegistry INSTANCE = new ExtensionRegistry();
	/**
	 * Keys are stored as List.of lists, which compare by content. An equal sequence of names
	 * therefore finds the entry, and registering it again replaces the value. List.of and
	 * ConcurrentHashMap reject null keys and values with NullPointerException.
	 */
	private final Map<List<String>, Object> entries = new ConcurrentHashMap<List<String>, Object>();

	public static ExtensionRegistry getInstance()
	{
		return INSTANCE;
	}

	public void register(Object value, String... keys)
	{
		entries.put(List.of(keys), value);
	}

	public Entry lookup(String... keys) throws LookupException
	{
		Object value = entries.get(List.of(keys));
		if (value == null)
		{
			throw new LookupException("nothing registered under " + String.join("/", keys));
		}
		return new Entry(value, keys);
	}

	public static final class Entry
	{
		private final Object value;
		private final String[] keys;

		Entry(Object value, String[] keys)
		{
			this.value = value;
			this.keys = keys;
		}

		/**
		 * When the value is not of the requested type, this throws LookupException rather than
		 * ClassCastException.
		 */
		public <T> T getValue(Class<T> type) throws LookupException
		{
			if (!type.isInstance(value))
			{
				throw new LookupException(String.join("/", keys) + " is no " + type.getName());
			}
			return type.cast(value);
		}
	}
}
