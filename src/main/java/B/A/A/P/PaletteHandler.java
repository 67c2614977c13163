/*
 * A palette handler: it lists the sections of one context's palette, builds each section's
 * content for a graph and gives each section's popup menu.
 */
package B.A.A.P;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public abstract class PaletteHandler
{
	/** Content of section id; its name is the section title. Items act on graph. */
	public abstract JComponent createSectionContent(String id, B.A.A.R.B.DocumentHandle<B.A.A.R.GraphDocument> graph);

	/** Ids of the sections shown, in order. */
	public abstract PaletteSections.SectionListModel getSectionModel();

	/** All sections of the palette. */
	public abstract PaletteSections getSections();

	/** The active graph changed within the same context. */
	public abstract void setGraph(B.A.A.R.B.DocumentHandle<B.A.A.R.GraphDocument> graph);

	/** The view dropped all section content. */
	public abstract void contentCleared();

	/** Section content was collapsed or expanded. */
	public abstract void collapsedChanged(JComponent content, boolean collapsed);

	public abstract JPopupMenu createPopupMenu(String id);
}
