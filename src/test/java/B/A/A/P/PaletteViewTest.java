/*
 * Drives the palette view headless, with English and the "graph" and "tree" bundle handlers
 * registered before each test and the shared active editor cleared after it. Tests cover sections
 * per document context, node creation from items, the popup's collapse, expand, hide and show
 * commands, rebuilding on context and locale changes, a handler whose section model names an
 * unknown id, and lookup errors.
 */
package B.A.A.P;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jidesoft.pane.CollapsiblePane;

import B.A.A.R.GraphDocument;
import B.A.A.R.Editor;

class PaletteViewTest
{
	private PaletteView view;

	@BeforeEach void setUp()
	{
		System.setProperty("java.awt.headless", "true");
		B.A.A.LocaleSettings.getInstance().setLocale(Locale.ENGLISH);
		BundlePaletteHandler.register("graph");
		BundlePaletteHandler.register("tree");
		view = new PaletteView();
	}

	@AfterEach void tearDown()
	{
		// The active editor is a singleton, so it is reset to keep one test's editor out of the
		// next.
		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(null);
	}

	private static Editor editor(String context)
	{
		// The context string of the document chooses which registered palette handler applies,
		// e.g. "graph" or "tree".
		return new Editor(new B.A.A.R.B.DocumentHandle<GraphDocument>(new GraphDocument(new y.I.EditorGraph(), new B.A.A.R.DocumentContext(context))));
	}

	private List<CollapsiblePane> panes()
	{
		List<CollapsiblePane> result = new ArrayList<CollapsiblePane>();
		// Panes sit in the component held by the scroll pane's viewport; other children are
		// skipped.
		JComponent stack = (JComponent) ((JScrollPane) view.getView()).getViewport().getView();
		for (Component c : stack.getComponents())
		{
			if (c instanceof CollapsiblePane) result.add((CollapsiblePane) c);
		}
		return result;
	}

	private List<String> titles()
	{
		List<String> titles = new ArrayList<String>();
		for (CollapsiblePane pane : panes()) titles.add(pane.getTitle());
		return titles;
	}

	private static AbstractButton find(Component root, String name)
	{
		// Searches depth first and returns the first button with that name, or null when none
		// matches.
		if (root instanceof AbstractButton && name.equals(root.getName())) return (AbstractButton) root;
		if (root instanceof java.awt.Container)
		{
			for (Component c : ((java.awt.Container) root).getComponents())
			{
				AbstractButton b = find(c, name);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static AbstractButton item(JPopupMenu menu, String text)
	{
		for (Component c : menu.getComponents())
		{
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
		}
		// A missing entry fails the test with its text as message.
		throw new AssertionError(text);
	}

	@Test void sectionsShowAndAnItemCreatesANodeOfItsStyle()
	{
		Editor editor = editor("graph");
		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(editor);
		assertEquals(List.of("Basic shapes", "Flowchart", "Pictures"), titles());
		assertFalse(panes().get(0).isCollapsed());
		assertTrue(panes().get(1).isCollapsed());

		find(view.getView(), "flow/Decision").doClick();
		y.I.EditorGraph graph = editor.getDocumentHandle().getDocument().graph();
		assertEquals(1, graph.getNodeArray().length);
		ShapeNode node = (ShapeNode) graph.getRealizer(graph.getNodeArray()[0]);
		assertEquals("diamond", node.getShape());
		assertEquals(new java.awt.Color(0xFFCC99), node.getColor());

		find(view.getView(), "basic/Box").doClick();
		y.I.IA second = graph.getRealizer(graph.getNodeArray()[1]);
		assertTrue(second.getX() >= node.getX() + node.getWidth(), "new node is put right of the others");
	}

	@Test void popupCollapsesExpandsHidesAndShowsSections() throws Exception
	{
		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(editor("graph"));
		PaletteHandler handler = B.A.A.V.ExtensionRegistry.getInstance().lookup("yEd", "palette", "graph", "handler").getValue(PaletteHandler.class);

		JPopupMenu menu = handler.createPopupMenu("basic");
		assertFalse(item(menu, "Show all sections").isEnabled());
		item(menu, "Expand all").doClick();
		for (CollapsiblePane pane : panes()) assertFalse(pane.isCollapsed());
		// A new popup is built for each check, and after expanding all, "Expand all" is disabled.
		assertFalse(item(handler.createPopupMenu("basic"), "Expand all").isEnabled());

		item(handler.createPopupMenu("basic"), "Collapse all").doClick();
		for (CollapsiblePane pane : panes()) assertTrue(pane.isCollapsed());

		// Hiding the "flow" section removes its Flowchart pane; showing all sections brings it
		// back in its old place.
		item(handler.createPopupMenu("flow"), "Hide section").doClick();
		assertEquals(List.of("Basic shapes", "Pictures"), titles());
		item(handler.createPopupMenu("basic"), "Show all sections").doClick();
		assertEquals(List.of("Basic shapes", "Flowchart", "Pictures"), titles());
	}

	@Test void contextAndLocaleChangesRebuildThePalette() throws Exception
	{
		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(editor("graph"));
		Editor tree = editor("tree");
		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(tree);
		assertEquals(List.of("Tree nodes"), titles());

		CollapsiblePane before = panes().get(0);
		Editor otherTree = editor("tree");
		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(otherTree);
		// Switching to another editor of the same context keeps the very same panes, yet an item
		// click then goes to the newly active editor only.
		assertSame(before, panes().get(0), "same context keeps the panes");
		find(view.getView(), "nodes/Leaf").doClick();
		assertEquals(0, tree.getDocumentHandle().getDocument().graph().getNodeArray().length);
		assertEquals(1, otherTree.getDocumentHandle().getDocument().graph().getNodeArray().length);

		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(editor("graph"));
		B.A.A.LocaleSettings.getInstance().setLocale(Locale.GERMAN);
		// The locale change alone relabels the sections; English is restored in finally so later
		// tests are not affected.
		try
		{
			assertEquals(List.of("Grundformen", "Ablaufdiagramm", "Bilder"), titles());
		}
		finally
		{
			B.A.A.LocaleSettings.getInstance().setLocale(Locale.ENGLISH);
		}
	}

	@Test void missingHandlerOrPaneAndOneEventForTwoSectionsKeepTheViewWhole()
	{
		// A context without a registered handler yields no sections, and a locale change must not
		// fail on it.
		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(editor("none"));
		B.A.A.LocaleSettings.getInstance().setLocale(Locale.GERMAN);
		B.A.A.LocaleSettings.getInstance().setLocale(Locale.ENGLISH);
		assertEquals(List.of(), titles());

		final List<String> shown = new ArrayList<String>(List.of("basic"));
		// The model reports its own list of shown ids, and show appends several ids with a single
		// interval event, e.g. three ids onto one give the interval 1 to 3.
		var model = new PaletteSections.SectionListModel(List.of())
		{
			@Override public int getSize() { return shown.size(); }
			@Override public String getElementAt(int index) { return shown.get(index); }
			@Override public List<String> getShownIds() { return new ArrayList<String>(shown); }
			void show(String... ids)
			{
				shown.addAll(List.of(ids));
				fireIntervalAdded(this, shown.size() - ids.length, shown.size() - 1);
			}
		};
		B.A.A.V.ExtensionRegistry.getInstance().register(new BundlePaletteHandler("graph")
		{
			@Override public PaletteSections.SectionListModel getSectionModel() { return model; }
			@Override public PaletteSections getSections() { return new PaletteSections(List.of()); }
		}, "yEd", "palette", "partial", "handler");
		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(editor("partial"));
		assertEquals(List.of(), titles());
		model.show("flow", "gone", "pictures");
		// One event for three ids adds panes for the two known sections and none for the unknown
		// "gone".
		assertEquals(List.of("Flowchart", "Pictures"), titles());
	}

	@Test void unknownContextOrWrongTypeIsReported()
	{
		// Lookup of an unregistered context throws.
		assertThrows(B.A.A.V.LookupException.class, () -> B.A.A.V.ExtensionRegistry.getInstance().lookup("yEd", "palette", "nothing", "handler"));
		B.A.A.V.ExtensionRegistry.getInstance().register("text", "yEd", "palette", "odd", "handler");
		// A value of the wrong type, here a String, also fails when read as a PaletteHandler.
		assertThrows(B.A.A.V.LookupException.class, () -> B.A.A.V.ExtensionRegistry.getInstance().lookup("yEd", "palette", "odd", "handler").getValue(PaletteHandler.class));
		// A style text of this form is rejected by parse.
		assertThrows(IllegalArgumentException.class, () -> BundlePaletteHandler.Style.parse("rectangle #fff"));
	}
}
