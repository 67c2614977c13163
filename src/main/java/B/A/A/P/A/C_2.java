/*
 * Holds the active editor and fires "activeEditorComponent" when it changes.
 */
package B.A.A.P.A;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import B.A.A.R.J;

public class C_2
{
	private static final C_2 INSTANCE = new C_2();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private J active;

	public static C_2 ā()
	{
		return INSTANCE;
	}

	public void Ă(String property, PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(property, listener);
	}

	public J getActiveEditor()
	{
		return active;
	}

	public void setActiveEditor(J editor)
	{
		J old = active;
		active = editor;
		support.firePropertyChange("activeEditorComponent", old, editor);
	}
}
