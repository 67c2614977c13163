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

import B.A.A.R.G;
import B.A.A.R.J;

class PaletteViewTest
{
	private PaletteView view;

	@BeforeEach void setUp()
	{
		System.setProperty("java.awt.headless", "true");
		B.A.A.d_2.Ą().setLocale(Locale.ENGLISH);
		R.register("graph");
		R.register("tree");
		view = new PaletteView();
	}

	@AfterEach void tearDown()
	{
		B.A.A.P.A.C_2.ā().setActiveEditor(null);
	}

	private static J editor(String context)
	{
		return new J(new B.A.A.R.B.C_2<G>(new G(new y.I.EditorGraph(), new B.A.A.R.C_2(context))));
	}

	private List<CollapsiblePane> panes()
	{
		List<CollapsiblePane> result = new ArrayList<CollapsiblePane>();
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
		throw new AssertionError(text);
	}

	@Test void sectionsShowAndAnItemCreatesANodeOfItsStyle()
	{
		J editor = editor("graph");
		B.A.A.P.A.C_2.ā().setActiveEditor(editor);
		assertEquals(List.of("Basic shapes", "Flowchart", "Pictures"), titles());
		assertFalse(panes().get(0).isCollapsed());
		assertTrue(panes().get(1).isCollapsed());

		find(view.getView(), "flow/Decision").doClick();
		y.I.EditorGraph graph = editor.Ɯ().Ĵ().graph();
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
		B.A.A.P.A.C_2.ā().setActiveEditor(editor("graph"));
		d handler = B.A.A.V.m.Ă().Ą("yEd", "palette", "graph", "handler").ā(d.class);

		JPopupMenu menu = handler.Ć("basic");
		assertFalse(item(menu, "Show all sections").isEnabled());
		item(menu, "Expand all").doClick();
		for (CollapsiblePane pane : panes()) assertFalse(pane.isCollapsed());
		assertFalse(item(handler.Ć("basic"), "Expand all").isEnabled());

		item(handler.Ć("basic"), "Collapse all").doClick();
		for (CollapsiblePane pane : panes()) assertTrue(pane.isCollapsed());

		item(handler.Ć("flow"), "Hide section").doClick();
		assertEquals(List.of("Basic shapes", "Pictures"), titles());
		item(handler.Ć("basic"), "Show all sections").doClick();
		assertEquals(List.of("Basic shapes", "Flowchart", "Pictures"), titles());
	}

	@Test void contextAndLocaleChangesRebuildThePalette() throws Exception
	{
		B.A.A.P.A.C_2.ā().setActiveEditor(editor("graph"));
		J tree = editor("tree");
		B.A.A.P.A.C_2.ā().setActiveEditor(tree);
		assertEquals(List.of("Tree nodes"), titles());

		CollapsiblePane before = panes().get(0);
		J otherTree = editor("tree");
		B.A.A.P.A.C_2.ā().setActiveEditor(otherTree);
		assertSame(before, panes().get(0), "same context keeps the panes");
		find(view.getView(), "nodes/Leaf").doClick();
		assertEquals(0, tree.Ɯ().Ĵ().graph().getNodeArray().length);
		assertEquals(1, otherTree.Ɯ().Ĵ().graph().getNodeArray().length);

		B.A.A.P.A.C_2.ā().setActiveEditor(editor("graph"));
		B.A.A.d_2.Ą().setLocale(Locale.GERMAN);
		try
		{
			assertEquals(List.of("Grundformen", "Ablaufdiagramm", "Bilder"), titles());
		}
		finally
		{
			B.A.A.d_2.Ą().setLocale(Locale.ENGLISH);
		}
	}

	@Test void missingHandlerOrPaneAndOneEventForTwoSectionsKeepTheViewWhole()
	{
		B.A.A.P.A.C_2.ā().setActiveEditor(editor("none"));
		B.A.A.d_2.Ą().setLocale(Locale.GERMAN);
		B.A.A.d_2.Ą().setLocale(Locale.ENGLISH);
		assertEquals(List.of(), titles());

		final List<String> shown = new ArrayList<String>(List.of("basic"));
		var model = new v.C_2(List.of())
		{
			@Override public int getSize() { return shown.size(); }
			@Override public String getElementAt(int index) { return shown.get(index); }
			@Override public List<String> ą() { return new ArrayList<String>(shown); }
			void show(String... ids)
			{
				shown.addAll(List.of(ids));
				fireIntervalAdded(this, shown.size() - ids.length, shown.size() - 1);
			}
		};
		B.A.A.V.m.Ă().register(new R("graph")
		{
			@Override public v.C_2 Ĉ() { return model; }
			@Override public v ĉ() { return new v(List.of()); }
		}, "yEd", "palette", "partial", "handler");
		B.A.A.P.A.C_2.ā().setActiveEditor(editor("partial"));
		assertEquals(List.of(), titles());
		model.show("flow", "gone", "pictures");
		assertEquals(List.of("Flowchart", "Pictures"), titles());
	}

	@Test void unknownContextOrWrongTypeIsReported()
	{
		assertThrows(B.A.A.V.P.class, () -> B.A.A.V.m.Ă().Ą("yEd", "palette", "nothing", "handler"));
		B.A.A.V.m.Ă().register("text", "yEd", "palette", "odd", "handler");
		assertThrows(B.A.A.V.P.class, () -> B.A.A.V.m.Ă().Ą("yEd", "palette", "odd", "handler").ā(d.class));
		assertThrows(IllegalArgumentException.class, () -> R.Style.parse("rectangle #fff"));
	}
}
