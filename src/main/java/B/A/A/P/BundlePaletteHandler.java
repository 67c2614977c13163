/*
 * The palette handler of one context. Its palette is read from the resource bundle
 * palette/<context> (see palette/graph.properties): ordered sections, each with a title and node
 * styles. Every style is a button; a click puts a node of that style into the active graph.
 */
package B.A.A.P;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.jidesoft.pane.CollapsiblePane;

import B.A.A.V.Unit;

public class BundlePaletteHandler extends PaletteHandler
{
	private final Catalogue catalogue;
	/**
	 * The graph that the buttons act on. createSectionContent and setGraph set it. While it is
	 * null, a click does nothing.
	 */
	private B.A.A.R.B.DocumentHandle<B.A.A.R.GraphDocument> graph;
	/**
	 * Maps each section id to its built content panel, in build order. setAllCollapsed walks these
	 * panels, and contentCleared empties the map.
	 */
	private final Map<String, JComponent> built = new LinkedHashMap<String, JComponent>();
	/**
	 * Holds the collapsed state of each panel as last reported through collapsedChanged. A panel
	 * that was never reported counts neither way in the popup menu.
	 */
	private final Map<JComponent, Boolean> collapsed = new LinkedHashMap<JComponent, Boolean>();

	public BundlePaletteHandler(String context)
	{
		catalogue = new Catalogue(context);
	}

	/** Registers the handler of the context in the registry ExtensionRegistry, where PaletteView finds it. */
	public static BundlePaletteHandler register(String context)
	{
		BundlePaletteHandler handler = new BundlePaletteHandler(context);
		// The key path ends in the context and "handler", so a context holds one handler.
		// Registering the same context again replaces the first handler.
		B.A.A.V.ExtensionRegistry.getInstance().register(handler, "yEd", "palette", context, "handler");
		return handler;
	}

	/**
	 * Registers the "graph" palette, makes graph the active editor's graph and gives the palette
	 * view to show beside it.
	 */
	public static JComponent installView(y.I.EditorGraph graph)
	{
		// The handler is registered before the view is created, so the registry already holds it
		// when the view looks it up.
		register("graph");
		PaletteView view = new PaletteView();
		B.A.A.R.GraphDocument document = new B.A.A.R.GraphDocument(graph, new B.A.A.R.DocumentContext("graph"));
		// The graph is wrapped in a "graph"-context document, a handle and an editor. That editor
		// becomes active through ActiveEditorModel.
		B.A.A.P.A.ActiveEditorModel.getInstance().setActiveEditor(new B.A.A.R.Editor(new B.A.A.R.B.DocumentHandle<B.A.A.R.GraphDocument>(document)));
		return view.getView();
	}

	public Catalogue getCatalogue()
	{
		return catalogue;
	}

	@Override public JComponent createSectionContent(String id, B.A.A.R.B.DocumentHandle<B.A.A.R.GraphDocument> graph)
	{
		this.graph = graph;
		List<Style> styles = catalogue.items.get(id);
		// An id missing from the catalogue yields null and records nothing in built.
		if (styles == null) return null;
		JPanel content = new JPanel(new GridLayout(0, 1, 2, 2));
		content.setName(catalogue.title(id));
		for (final Style style : styles)
		{
			// style.icon() resolves an svg: shape here, so a missing SVG resource throws while the
			// section is built.
			JButton button = new JButton(style.label, style.icon());
			// The button name joins section id and label, for example "basic/Task".
			button.setName(id + "/" + style.label);
			button.setHorizontalAlignment(JButton.LEFT);
			button.addActionListener(e -> create(style));
			content.add(button);
		}
		built.put(id, content);
		return content;
	}

	@Override public PaletteSections.SectionListModel getSectionModel()
	{
		return catalogue.model;
	}

	@Override public PaletteSections getSections()
	{
		return catalogue.sections;
	}

	@Override public void setGraph(B.A.A.R.B.DocumentHandle<B.A.A.R.GraphDocument> graph)
	{
		this.graph = graph;
	}

	@Override public void contentCleared()
	{
		built.clear();
		collapsed.clear();
	}

	@Override public void collapsedChanged(JComponent content, boolean collapsed)
	{
		this.collapsed.put(content, collapsed);
	}

	@Override public JPopupMenu createPopupMenu(final String id)
	{
		if (id == null) return null;
		JPopupMenu menu = new JPopupMenu();
		JMenuItem collapse = menu.add("Collapse all");
		collapse.addActionListener(e -> setAllCollapsed(true));
		// "Collapse all" is enabled only when some reported section is expanded, and "Expand all"
		// only when some is collapsed. With no reports, both are disabled.
		collapse.setEnabled(collapsed.containsValue(Boolean.FALSE));
		JMenuItem expand = menu.add("Expand all");
		expand.addActionListener(e -> setAllCollapsed(false));
		expand.setEnabled(collapsed.containsValue(Boolean.TRUE));
		menu.addSeparator();
		menu.add("Hide section").addActionListener(e -> catalogue.model.hide(id));
		JMenuItem showAll = menu.add("Show all sections");
		showAll.addActionListener(e -> catalogue.model.showAll());
		// Enabled only while fewer ids are shown than the catalogue holds, that is, while at least
		// one section is hidden.
		showAll.setEnabled(catalogue.model.getSize() < catalogue.items.size());
		return menu;
	}

	private void setAllCollapsed(boolean collapse)
	{
		// Iterates a copy of the panels, so changes to built during the collapse callbacks cannot
		// disturb the loop. Panels outside a CollapsiblePane are skipped.
		for (JComponent content : new ArrayList<JComponent>(built.values()))
		{
			Component pane = SwingUtilities.getAncestorOfClass(CollapsiblePane.class, content);
			if (pane == null) continue;
			try
			{
				((CollapsiblePane) pane).setCollapsed(collapse);
			}
			catch (PropertyVetoException e)
			{
				// vetoed: left as it is
			}
		}
	}

	/** Puts a node of the style into the active graph, right of the nodes already there. */
	void create(Style style)
	{
		if (graph == null) return;
		y.I.EditorGraph g = graph.getDocument().graph();
		y.I.IA realizer = style.realizer();
		// x becomes the rightmost node edge plus 20, but at least 40. For example, nodes at x 40
		// and 140, each 80 wide, give max(40, 140, 240) = 240. An empty graph gives 40.
		double x = 40;
		for (y.A.Node n : g.getNodeArray())
		{
			x = Math.max(x, g.getRealizer(n).getX() + g.getRealizer(n).getWidth() + 20);
		}
		realizer.setLocation(x, 40);
		realizer.setLabelText(style.label);
		g.setRealizer(g.createNode(), realizer);
	}

	/** The palette of one context as read from its bundle; reload() reads it again for the current locale. */
	public static class Catalogue
	{
		private final String context;
		private PaletteSections sections;
		private PaletteSections.SectionListModel model;
		/**
		 * Maps each section id to its styles in bundle order. This order is the palette order that
		 * the section model copies.
		 */
		private final Map<String, List<Style>> items = new LinkedHashMap<String, List<Style>>();
		private ResourceBundle bundle;

		Catalogue(String context)
		{
			this.context = context;
			// reload must run first, because it fills items, whose keys become the model's ids.
			reload();
			model = new PaletteSections.SectionListModel(new ArrayList<String>(items.keySet()));
		}

		public String bundleName()
		{
			return "palette." + context;
		}

		String title(String id)
		{
			// Reads "<id>.name". A missing key throws MissingResourceException.
			return bundle.getString(id + ".name");
		}

		public void reload()
		{
			Locale locale = B.A.A.LocaleSettings.getInstance().getLocale();
			// The no-fallback control reads only properties files. It does not fall back to the
			// default locale's bundle.
			bundle = ResourceBundle.getBundle(bundleName(), locale,
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
			// Clearing items makes a reload replace the sections rather than append to them.
			items.clear();
			List<Unit> units = new ArrayList<Unit>();
			// "sections" is a comma list of ids, each trimmed. For each id, "<id>.items" is split
			// at "|"; for example, "rectangle #FFFFFF Task | ellipse #CCCCCC Start" gives two
			// styles.
			for (String id : bundle.getString("sections").split(","))
			{
				id = id.trim();
				List<Style> styles = new ArrayList<Style>();
				for (String item : bundle.getString(id + ".items").split("\\|"))
				{
					styles.add(Style.parse(item.trim()));
				}
				items.put(id, styles);
				units.add(new Unit(id, bundleName()));
			}
			sections = new PaletteSections(units);
			// RepaintNotifier listeners are told only after sections has been replaced.
			B.A.A.W.A.RepaintNotifier.getInstance().fire();
		}
	}

	/** A node style: shape (or svg:resource), fill colour and label. */
	static final class Style
	{
		final String shape;
		final Color color;
		final String label;

		Style(String shape, Color color, String label)
		{
			this.shape = shape;
			this.color = color;
			this.label = label;
		}

		static Style parse(String item)
		{
			// The split stops at three parts, so the label keeps its inner spaces: "ellipse
			// #CCCCCC Start event" gives the label "Start event". A bad colour makes Color.decode
			// throw NumberFormatException.
			String[] parts = item.split("\\s+", 3);
			if (parts.length < 3)
			{
				throw new IllegalArgumentException("palette item needs shape, colour and label: " + item);
			}
			return new Style(parts[0], Color.decode(parts[1]), parts[2]);
		}

		URL svg()
		{
			// The resource path is the text after the four-character "svg:" prefix, looked up
			// through the class loader.
			if (!shape.startsWith("svg:")) return null;
			URL url = BundlePaletteHandler.class.getClassLoader().getResource(shape.substring(4));
			if (url == null) throw new IllegalArgumentException("missing svg resource: " + shape);
			return url;
		}

		Icon icon()
		{
			URL url = svg();
			if (url != null) return new C.A.A.SvgIcon(url);
			// Without SVG, the icon is a 24 by 16 preview of the shape. The shape is drawn 22 by
			// 14, leaving a one-pixel margin.
			return new Icon()
			{
				public int getIconWidth() { return 24; }
				public int getIconHeight() { return 16; }
				public void paintIcon(Component c, Graphics g, int x, int y)
				{
					// Drawing on a disposed copy keeps the antialiasing hint and colours out of
					// the caller's graphics.
					Graphics2D g2 = (Graphics2D) g.create();
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					// An unknown shape name throws here, while the icon is painted.
					java.awt.Shape s = ShapeNode.shape(shape, x + 1, y + 1, 22, 14);
					g2.setColor(color);
					g2.fill(s);
					g2.setColor(Color.DARK_GRAY);
					g2.draw(s);
					g2.dispose();
				}
			};
		}

		y.I.IA realizer()
		{
			URL url = svg();
			if (url != null) return new C.A.A.SvgNode(url);
			return new ShapeNode(shape, color);
		}
	}
}
