/*
 * Holds the active editor and fires "activeEditorComponent" when it changes.
 */
package B.A.A.P.A;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import B.A.A.R.Editor;

public class ActiveEditorModel
{
	private static final ActiveEditorModel INSTANCE = new ActiveEditorModel();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	/**
	 * Null until setActiveEditor is first called, so callers of getActiveEditor must allow for
	 * null.
	 */
	private Editor activeEditor;

	public static ActiveEditorModel getInstance()
	{
		return INSTANCE;
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(property, listener);
	}

	public Editor getActiveEditor()
	{
		return activeEditor;
	}

	public void setActiveEditor(Editor editor)
	{
		Editor old = activeEditor;
		activeEditor = editor;
		// Only listeners registered for "activeEditorComponent", or for all properties, hear this.
		// Setting an equal non-null editor again fires nothing, because PropertyChangeSupport
		// drops equal values.
		support.firePropertyChange("activeEditorComponent", old, editor);
	}
}
