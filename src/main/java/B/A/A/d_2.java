/*
 * Program settings; fires "locale" when the locale changes.
 */
package B.A.A;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;

public class d_2
{
	private static final d_2 INSTANCE = new d_2();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private Locale locale = Locale.getDefault();

	public static d_2 Ą()
	{
		return INSTANCE;
	}

	public void ă(String property, PropertyChangeListener listener)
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
		support.firePropertyChange("locale", old, locale);
	}
}
