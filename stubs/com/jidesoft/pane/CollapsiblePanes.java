/*
 * STAND-IN for com.jidesoft.pane.CollapsiblePanes (JIDE Components, not in jide-oss): a panel that
 * stacks CollapsiblePane children with the real jide-oss JideBoxLayout. Only the members PaletteView uses.
 */
package com.jidesoft.pane;

import java.awt.Component;

import javax.swing.JPanel;

import com.jidesoft.swing.JideBoxLayout;

public class CollapsiblePanes extends JPanel
{
	public CollapsiblePanes()
	{
		setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
	}

	/** Adds a filler that takes the free space below the panes. */
	public void addExpansion()
	{
		add(new JPanel(), JideBoxLayout.VARY);
	}

	@Override public Component add(Component c)
	{
		super.add(c, JideBoxLayout.FIX);
		return c;
	}
}
