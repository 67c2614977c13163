/*
 * Program settings; fires "locale" when the locale changes.
 */
package B.A.A;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;

public class LocaleSettings
{
	private static final LocaleSettings INSTANCE = new LocaleSettings();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	/**
	 * Starts at the JVM default locale, read once when the singleton is created.
	 */
	private Locale locale = Locale.getDefault();

	public static LocaleSettings getInstance()
	{
		return INSTANCE;
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(property, listener);
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		Locale old = this.locale;
		this.locale = locale;
		// PropertyChangeSupport sends no event when the old and new values are equal and non-null,
		// so setting the same locale again notifies no "locale" listener.
		support.firePropertyChange("locale", old, locale);
	}
}
