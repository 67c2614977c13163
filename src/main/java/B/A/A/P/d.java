/*
 * A palette handler: it lists the sections of one context's palette, builds each section's
 * content for a graph and gives each section's popup menu.
 */
package B.A.A.P;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public abstract class d
{
	/** Content of section id; its name is the section title. Items act on graph. */
	public abstract JComponent ā(String id, B.A.A.R.B.C_2<B.A.A.R.G> graph);

	/** Ids of the sections shown, in order. */
	public abstract v.C_2 Ĉ();

	/** All sections of the palette. */
	public abstract v ĉ();

	/** The active graph changed within the same context. */
	public abstract void ā(B.A.A.R.B.C_2<B.A.A.R.G> graph);

	/** The view dropped all section content. */
	public abstract void Ċ();

	/** Section content was collapsed or expanded. */
	public abstract void ā(JComponent content, boolean collapsed);

	public abstract JPopupMenu Ć(String id);
}
