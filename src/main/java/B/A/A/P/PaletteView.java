/*
 * Shows the palette as a scrollable stack of collapsible panes, one per section, and keeps that
 * stack in step with the active editor. When the editor changes to a graph with a different
 * context, the editor listener finds the palette handler for that context. It moves the one
 * list-data listener from the old handler's model to the new one and rebuilds every pane. After
 * that, list-data events add, drop or reorder single panes. Two maps link each section id and its
 * pane in both directions, and rebuildPanes lays out the panes in the order the handler's model
 * lists them.
 */
package B.A.A.P;

import B.A.A.LocaleSettings;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.swing.JideBoxLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class PaletteView
{	
	private static final int ZERO = 0;
	
	private final CollapsiblePanes panes = new CollapsiblePanes();
	/**
	 * The scroll pane that wraps the stacked panes; getView hands it out.
	 */
	private final JComponent scrollPane;
	/**
	 * Handler for the current context, used for every pane's content and popup menu; null while no
	 * editor is active or its context has no handler, and each listener checks it before use.
	 */
	private PaletteHandler palette;
	/**
	 * Kept in step with namesByPane: each entry is put into or removed from both maps together,
	 * and clearPanes empties both.
	 */
	private final LinkedHashMap<String, CollapsiblePane> panesByName;
	/**
	 * Reverse lookup used by the popup handler to find the section id of a clicked pane.
	 */
	private final LinkedHashMap<CollapsiblePane, String> namesByPane;
	/**
	 * One instance is kept so it can be removed from the old handler's model before it is added to
	 * the new one.
	 */
	private final ListDataListener listDataListener;
	/**
	 * Graph of the active editor; it is passed to the handler whenever section content is built.
	 */
	private B.A.A.R.B.DocumentHandle<B.A.A.R.GraphDocument> currentGraph;

	private B.A.A.R.DocumentContext paletteContext;
	
	/**
	 * Creates the {@link JComponent} for the palette.
	 */
	public PaletteView()
	{
		panes.setBorder(new EmptyBorder(0, 0, 0, 0));
		configureLayout();

		scrollPane = new JScrollPane(panes);
		// Preferred size of 150 by 200 pixels for the scroll pane.
		scrollPane.setPreferredSize(new Dimension(150, 200));
		
		installLocaleListener();
		installEditorListener();
		installRepaintListener();
		
		panesByName = new LinkedHashMap<String, CollapsiblePane>();
		namesByPane = new LinkedHashMap<CollapsiblePane, String>();

		listDataListener = createListDataListener();
	}

	private ListDataListener createListDataListener()
	{
		return new ListDataListener()
		{
			@Override public void intervalAdded(ListDataEvent event)
			{
				if (palette == null)
				{
					return;
				}
				
				// The source model is read at every index from index0 to index1 inclusive, so an
				// event for indices 2 to 4 adds three sections.
				final ListModel source = 
					(ListModel) event.getSource();
				
				for (int index = event.getIndex0(); index <= event.getIndex1(); ++index)
				{
					// Add components for new types
					final String id = (String) source.getElementAt(index);
					final JComponent component = palette.createSectionContent(
							id, PaletteView.this.currentGraph);
					// The handler may return null for an id; then no pane is made and neither map
					// gets an entry.
					if (component != null)
					{
						final CollapsiblePane pane = createPane(component);
						panesByName.put(id, pane);
						namesByPane.put(pane, id);
					}
				}
				// One rebuild once every new pane exists. Passing false keeps each pane's current
				// collapsed state while the panes are put back in model order.
				rebuildPanes(false);
			}

			@Override public void intervalRemoved(ListDataEvent event)
			{
				if (palette == null)
				{
					return;
				}
				
				// Removed ids come from the getLastRemoved() collection of this source, not from the event
				// indices.
				final PaletteSections.SectionListModel source = 
					(PaletteSections.SectionListModel) event.getSource();
				for (String id : source.getLastRemoved())
				{
					// Remove components for no-longer-included types
					final CollapsiblePane pane = panesByName.get(id);
					if (pane != null)
					{
						panes.remove(pane);
						panesByName.remove(id);
						namesByPane.remove(pane);
					}
				}
				// One rebuild after all removals; ids without a pane were skipped.
				rebuildPanes(false);
			}
			
			@Override public void contentsChanged(ListDataEvent event)
			{
				// Any other change to the model only reorders the existing panes and keeps their
				// expansion states.
				if (palette == null) return;
				rebuildPanes(false);
			}
		};
	}

	private void configureLayout()
	{
		final LayoutManager layout = panes.getLayout();
		
		// Only a JideBoxLayout gets the zero gap; any other layout is left as it is. This also
		// runs again on locale changes.
		if (layout instanceof JideBoxLayout)
		{
			// Stack panes with no space in between
			((JideBoxLayout) layout).setGap(0);
		}
	}
	
	/**
	 * Returns the {@link JComponent} representing the palette view.  
	 * @return {@link JComponent} for palette.
	 */
	public JComponent getView()
	{
		return scrollPane;
	}
	
	/**
	 * Display the section of the palette containing the passed in 
	 * unit (if any).
	 * 
	 * @param unit Unit to find.
	 */
	public void reveal(B.A.A.V.Unit unit)
	{
		// The title to find is looked up under the unit's getId() id plus ".name". Each pane title is
		// tested both as is and with ".name" appended, so a lookup that returns the key
		// "basic.name" still matches a pane titled "basic".
		String name = B.A.A.L.LocalizedStringsCache.getInstance().forUnit(unit)
			.get(unit.getId() + ".name");
		for (int i = 0; i < panes.getComponentCount(); ++i)
		{
			Component pane = panes.getComponent(i);
			if (pane instanceof CollapsiblePane)
			{
				CollapsiblePane cpane = (CollapsiblePane) pane;
				if (name.equals(cpane.getTitle()) ||
					name.equals(cpane.getTitle() + ".name"))
				{
					try
					{
						// Expand the pane and scroll its full height into view
						cpane.setCollapsed(false);
						final int width = cpane.getWidth();
						// The rectangle is in the pane's own coordinates and covers the header
						// plus the content height. For example, a 24-pixel header over 300 pixels
						// of content gives (0, 0, width, 324).
						final int height = cpane.getHeight() +
							cpane.getContentPaneHeight();
						cpane.scrollRectToVisible(new Rectangle(
							0, 0, width, height));
						// Stops at the first match; if the expansion is vetoed, the loop goes on
						// to the next pane.
						break;
					}
					catch (PropertyVetoException e)
					{
						// Ignore
					}
				}
			}
		}
	}
	
	private void installEditorListener()
	{
		B.A.A.P.A.ActiveEditorModel.getInstance().addPropertyChangeListener(
				"activeEditorComponent", new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent e)
					{
						// A null new value means no editor is active any more.
						final B.A.A.R.Editor editor = (B.A.A.R.Editor) e.getNewValue();
						
						if (editor != null)
						{
							// Set before the context test so that rebuildAll builds content for
							// the new graph.
							currentGraph = editor.getDocumentHandle();
							
							if (isContextChanged(e))
							{
								if (palette != null)
								{
									// Detach from the old model first so its events stop reaching
									// this view.
									palette.getSectionModel().removeListener(
											PaletteView.this.listDataListener);
								}
								
								paletteContext = currentGraph.getDocument().getContext();								
								palette = findPalette(paletteContext
										.getName());
								if (palette != null)
								{
									palette.getSectionModel().addListener(
											PaletteView.this.listDataListener);
								}
								// A full rebuild on a context change expands only the first pane
								// (or leaves the view empty when the context has no handler); the
								// return skips the per-graph update below.
								rebuildAll();
								return;
							}
							if (palette == null) return;
							// Same context: the existing handler is only given the new graph.
							palette.setGraph(currentGraph);
						}
						else
						{
							// clearPanes runs while palette is still set, so the handler's contentCleared() is
							// called before all state is reset to null.
							if (palette != null)
							{
								palette.getSectionModel().removeListener(
										PaletteView.this.listDataListener);
							}
							clearPanes();
							currentGraph = null;
							paletteContext = null;
							palette = null;
						}
					}
				});
	}

	private void installRepaintListener()
	{
		// These notifications only repaint; they never rebuild panes.
		B.A.A.W.A.RepaintNotifier.getInstance().addListener(
			new B.A.A.W.A.RepaintNotifier.Listener()
			{
				@Override
				public void contentChanged()
				{
					panes.repaint();
				}
			});
	}

	/**
	 * With a new editor present, the result is true when there was no old editor or when the two
	 * graphs' getDocument().getContext() values differ by equals. Without a new editor, it is true only if the old
	 * editor was also null.
	 */
	private static boolean isContextChanged(PropertyChangeEvent e)
	{
		B.A.A.R.Editor oldEditor = (B.A.A.R.Editor) e.getOldValue();
		B.A.A.R.Editor newEditor = (B.A.A.R.Editor) e.getNewValue();
		
		if (newEditor != null)
		{
			return (oldEditor == null)
				|| !oldEditor.getDocumentHandle()
						.getDocument().getContext()
						.equals(newEditor.getDocumentHandle()
						.getDocument().getContext());
		}
		else
		{
			return oldEditor == null;
		}
	}
	
	private void installLocaleListener()
	{
		LocaleSettings.getInstance().addPropertyChangeListener("locale", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				// Rebuilds on a locale change only while a graph is shown; it restores
				// paletteContext if it is null but keeps the same handler.
				if (currentGraph != null)
				{
					if (paletteContext == null)
					{
						paletteContext = 
							currentGraph.getDocument().getContext();						
					}
					configureLayout();
					rebuildAll();
				}
			}
		});
	}

	private void rebuildAll()
	{
		// Old panes and both maps are emptied before content is rebuilt from the handler's getSections().getAll()
		// items, each keyed by its getId() id.
		clearPanes();
		
		// For a handler of type BundlePaletteHandler, reload() is called on the result of its getCatalogue() before any section
		// content is built.
		if (palette != null && palette instanceof BundlePaletteHandler)
		{
			((BundlePaletteHandler) palette).getCatalogue().reload();
		}
		if (palette != null)
		{
			for (Object item : palette.getSections().getAll())
			{
				// Create components for all available types
				B.A.A.V.Unit section = (B.A.A.V.Unit) item;
				JComponent component = palette.createSectionContent(
						section.getId(), currentGraph);
				if (component != null)
				{
					CollapsiblePane pane = createPane(component);
					panesByName.put(section.getId(), pane);
					namesByPane.put(pane, section.getId());
				}
			}
		}
		// true: only the first pane in model order starts expanded.
		rebuildPanes(true);
	}

	private void rebuildPanes(boolean expandOnlyFirst)
	{
		// All children are removed and only the ids the handler's model lists are put back. Panes
		// in the maps whose id is not listed stay out of view, and so do listed ids without a pane;
		// without a handler the view stays empty.
		panes.removeAll();
		if (palette == null) return;
	
		// Add components in specified order
		boolean first = true;
		for (Object item : palette.getSectionModel().getShownIds())
		{
			String id = (String) item;
			CollapsiblePane pane = panesByName.get(id);
			if (pane == null) continue;
			panes.add(pane);
			try
			{
				if (expandOnlyFirst)
				{
					// Make only first pane expanded
					pane.setCollapsed(!first);
					first = false;
				}
			}
			catch (PropertyVetoException e)
			{
				// Ignore
			}
		}
		
		// The expansion filler is added only when at least one pane is present.
		if (panes.getComponentCount() > ZERO)
		{
			panes.addExpansion();
		}
		
		// The repaint is queued on the event thread so it runs after the current changes to the
		// children are done.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				panes.repaint();
			}
		});
	}
	
	private CollapsiblePane createPane(final JComponent content)
	{
		// Add content in collapsible pane
		CollapsiblePane pane = 
			new CollapsiblePane(content.getName())
		{
			@Override
			public void setCollapsed(boolean collapsed)
				throws PropertyVetoException
			{
				super.setCollapsed(collapsed);
				palette.collapsedChanged(content, collapsed);
			}
		};

		pane.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				super.mousePressed(e);
				
				// Either test opens the menu. The handler builds a menu for the pane's id and may
				// return null, in which case nothing is shown.
				if (e.isPopupTrigger() ||
					SwingUtilities.isRightMouseButton(e))
				{
					// Get generated actions
					JPopupMenu popup = palette.createPopupMenu(
						namesByPane.get(pane));
					if (popup != null)
					{
						popup.show((Component) e.getSource(),
							e.getX(), e.getY());
					}
				}
			}
		});
		
		// The pane is added here at once; rebuildPanes later removes all panes and adds them back
		// in model order.
		panes.add(pane);
		pane.setContentPane(content);
		
		try
		{
			// New panes start expanded, and the handler is told so through the override.
			pane.setCollapsed(false);
		}
		catch (PropertyVetoException e)
		{
			// Ignore
		}
		return pane;
	}
	
	private void clearPanes()
	{
		if (palette != null)
		{
			// The handler's contentCleared() is called before the maps are emptied.
			palette.contentCleared();
		}
		panesByName.clear();
		namesByPane.clear();
		panes.removeAll();
		panes.repaint();
	}
	
	/**
	 * Looks up the handler registered under the context together with three fixed keys; a lookup
	 * that throws LookupException gives null.
	 */
	private static PaletteHandler findPalette(String context)
	{
		try
		{
			return B.A.A.V.ExtensionRegistry.getInstance().lookup("yEd", "palette", context, "handler")
						.getValue(PaletteHandler.class);
		}
		catch (B.A.A.V.LookupException e)
		{
			return null;
		}
	}
}
