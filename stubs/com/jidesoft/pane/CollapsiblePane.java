/*
 * STAND-IN for com.jidesoft.pane.CollapsiblePane (JIDE Components, not in jide-oss): a small Swing
 * pane with a title header that shows or hides its content pane. Only the members PaletteView uses.
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CollapsiblePane extends JPanel
{
	private final JButton header;
	private Container content = new JPanel();
	private boolean collapsed;

	public CollapsiblePane(String title)
	{
		super(new BorderLayout());
		header = new JButton(title);
		header.setHorizontalAlignment(JButton.LEFT);
		header.setFocusPainted(false);
		header.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		header.addMouseListener(new MouseAdapter()
		{
			@Override public void mouseClicked(MouseEvent e)
			{
				if (e.getButton() != MouseEvent.BUTTON1) return;
				try
				{
					setCollapsed(!isCollapsed());
				}
				catch (PropertyVetoException ex)
				{
					// vetoed: stays as is
				}
			}
		});
		add(header, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}

	public String getTitle()
	{
		return header.getText();
	}

	public JButton getHeader()
	{
		return header;
	}

	public void setCollapsed(boolean collapsed) throws PropertyVetoException
	{
		boolean old = this.collapsed;
		fireVetoableChange("collapsed", old, collapsed);
		this.collapsed = collapsed;
		content.setVisible(!collapsed);
		firePropertyChange("collapsed", old, collapsed);
		revalidate();
		repaint();
	}

	public boolean isCollapsed()
	{
		return collapsed;
	}

	public void setContentPane(Container pane)
	{
		remove(content);
		content = pane;
		content.setVisible(!collapsed);
		add(content, BorderLayout.CENTER);
		revalidate();
	}

	public Container getContentPane()
	{
		return content;
	}

	public int getContentPaneHeight()
	{
		return content.getPreferredSize().height;
	}

	/** Mouse listeners also get the header's events (a click on the title), in pane coordinates. */
	@Override public synchronized void addMouseListener(final MouseListener l)
	{
		super.addMouseListener(l);
		if (header == null) return;
		header.addMouseListener(new MouseAdapter()
		{
			@Override public void mousePressed(MouseEvent e)
			{
				l.mousePressed(new MouseEvent(CollapsiblePane.this, e.getID(), e.getWhen(), e.getModifiersEx(),
						e.getX() + header.getX(), e.getY() + header.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton()));
			}
		});
	}

	@Override public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}
}
