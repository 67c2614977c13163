/*
 * Builds a form to write a feedback report, with a subject, a comment, an optional e-mail address
 * and two checkboxes for extra data, and keeps a live text preview of the report map. Each key
 * release in a text field and each checkbox change calls updateReport. updateReport has the
 * reporter build a fresh map from the exception, description and subject. It then adds or strips
 * the user fields, the graph and the OS entries, and reprints the preview. showDialog puts the
 * panel in a non-modal dialog that is registered by title and reused. OK stores the e-mail
 * settings, sends the map, reports the outcome and then notifies the action listeners.
 */
package B.A.A.P;

import B.A.A.LocalizedStrings;
import B.A.A.DialogManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that lets the user compose, preview and send a bug report.
 */
public class FeedbackPanel extends JPanel
{
	/**
	 * Set by the caller before showDialog; it may stay null. Every updateReport passes it to the
	 * reporter along with the description.
	 */
	private Throwable exception;
	private String description;
	/**
	 * Builds each report map and later sends it, returning a reply string that send checks.
	 */
	private final B.A.A.Q.ErrorReporter reporter;
	/**
	 * Replaced by a fresh map on every updateReport and null before the first call; the preview
	 * and send read only the latest one.
	 */
	private Map<String,Object> report;
	/**
	 * Created on the first addActionListener and guarded by this object's lock; transient, so it
	 * is left out when the panel is serialized.
	 */
	private transient ArrayList<ActionListener> listeners;

	private JTextField subjectField;
	private JTextArea previewArea;
	private JButton okButton;
	private JButton cancelButton;
	private JCheckBox graphCheckBox;
	private JCheckBox osCheckBox;
	private JTextField emailField;
	private JTextArea commentArea;
	/**
	 * Every label, tooltip and message text is read from this resource through get(key).
	 */
	private final LocalizedStrings strings = B.A.A.L.LocalizedStringsCache.getInstance().forBundle("B.A.A.P.Y");
	/**
	 * Shared by the subject, comment and e-mail fields. It acts on key release, so the typed
	 * character is already in the text when the report is rebuilt.
	 */
	private final KeyListener keyListener;
	private static final String EMAIL_KEY = "user.email";
	private static final String COMMENT_KEY = "user.comment";
	private JCheckBox notifyCheckBox;
	/**
	 * Column width shared by the subject field and both text areas.
	 */
	private static final int COLUMNS = 35;
	/**
	 * Graph cached after the first successful fetch from the provider, so later updates reuse it.
	 */
	private B.A.A.Q.MultipartRequest.Attachment graph;
	
	/**
	 * Creates a new instance.
	 * 
	 */
	public FeedbackPanel()
	{
		super(new BorderLayout());
		
		this.reporter = new B.A.A.Q.ErrorReporter();
		this.keyListener = new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				updateReport();
			}
		};
		
		// Subject at the top; the comment, extra-data controls and preview in the middle; buttons
		// at the bottom. createButtonPanel sets the two buttons that showDialog later wires up.
		add(createSubjectPanel(), BorderLayout.NORTH);
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		JPanel inputPanel = new JPanel(new BorderLayout());
		inputPanel.add(createCommentPanel(), BorderLayout.CENTER);
		inputPanel.add(createSupplementalPanel(), BorderLayout.SOUTH);
		centerPanel.add(inputPanel, BorderLayout.CENTER);
		centerPanel.add(createPreviewPanel(), BorderLayout.SOUTH);
		
		add(centerPanel, BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
	}	
	
	protected JComponent createSubjectPanel()
	{
		// Label
		JPanel panel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(
				strings.get("subject.label"));
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		panel.add(label, BorderLayout.WEST);
		
		// Field
		subjectField = new JTextField(COLUMNS);
		subjectField.addKeyListener(keyListener);
		panel.add(subjectField, BorderLayout.CENTER);
		
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0)); 
		return panel;	
	}

	private JComponent createCommentPanel()
	{
		final JPanel panel =
			new JPanel(new BorderLayout());
		final JPanel contentPanel =
			new JPanel(new BorderLayout());
		final JLabel label =
			new JLabel(
					this.strings.get("comment.label"));
		contentPanel.add(label, BorderLayout.NORTH);
		label.setBorder(
				BorderFactory.createEmptyBorder(
						0, 0, 6, 0));
		this.commentArea = createTextArea();
		this.commentArea.addKeyListener(this.keyListener);
		contentPanel.add(
				new JScrollPane(this.commentArea),
				BorderLayout.CENTER);
		panel.add(contentPanel, BorderLayout.CENTER);
		panel.setBorder(
				BorderFactory.createEmptyBorder(
						0, 0, 6, 0)); 
		return panel;
	}
	
	private JComponent createSupplementalPanel()
	{
		final JLabel supplementalLabel =
				new JLabel(
						this.strings.get(
								"supplemental.label"));
		this.osCheckBox =
			new JCheckBox(
					this.strings.get("os.label"));
		this.graphCheckBox =
			new JCheckBox(
					this.strings.get("graph.label"));
		this.notifyCheckBox =
			new JCheckBox(
					this.strings.get("email.label"));
		this.notifyCheckBox.setToolTipText(this.strings.get(
				"email.tooltip"));
		this.emailField =
			new JTextField(20);
		final JLabel emailInfo =
				new JLabel(
						this.strings.get(
								"email.info"));
		final int infoWidth = 120;
		final int infoHeight = 70;
		emailInfo.setPreferredSize(
				new Dimension(
						infoWidth, infoHeight));
		// Settings that send stores for this class; the saved e-mail text and notify choice are
		// restored here.
		final B.A.A.W.ClassSettings settings =
				B.A.A.W.SettingsStore.getInstance()
				.getSettings(
						FeedbackPanel.class);
		final String savedEmail = settings.get(
				"emailField", String.class);
		if (savedEmail != null)
		{
			this.emailField.setText(savedEmail);
			// Caret at 0 so a long saved address shows from its start.
			this.emailField.setCaretPosition(0);
		}
		final Boolean savedNotify = settings.get(
				"notificationCheckBox", Boolean.class);
		// null when nothing was saved, so the box stays unchecked.
		if (savedNotify != null)
		{
			this.notifyCheckBox.setSelected(
					savedNotify);
		}
		this.emailField.addKeyListener(
				this.keyListener);
		// OS data is on by default. The graph box stays unchecked and disabled unless the provider
		// lookup below succeeds.
		this.osCheckBox.setSelected(true);
		this.graphCheckBox.setSelected(false);
			this.graphCheckBox.setEnabled(false);
			this.graph = null;
			this.emailField.setEnabled(
				this.notifyCheckBox.isSelected());
			try
			{
				// Only tests whether a GraphProvider can be obtained. If the lookup throws
				// IllegalArgumentException or IllegalStateException, the graph box stays disabled;
				// otherwise it is enabled and checked. The graph itself is fetched later, in
				// updateSupplementalData.
				B.A.A.__.ServiceRegistry.getInstance().getService(GraphProvider.class);
				this.graphCheckBox.setEnabled(true);
				this.graphCheckBox.setSelected(true);
			}
			catch (final IllegalArgumentException | IllegalStateException e)
			{
				// Graph provider not available
			}
			final ChangeListener changeListener =
				new ChangeListener()
			{
				@Override
				public
				void stateChanged(ChangeEvent e)
				{
					updateReport();
				}
			};
			this.osCheckBox.addChangeListener(changeListener);
			this.graphCheckBox.addChangeListener(changeListener);
			this.notifyCheckBox.addChangeListener(
					new ChangeListener()
					{
						@Override
						public
						void stateChanged(ChangeEvent e)
						{
							// The field is toggled before the update so that updateUserFields sees
							// the new enabled state and adds or drops the e-mail.
							FeedbackPanel.this.emailField.setEnabled(FeedbackPanel.this.notifyCheckBox.isSelected());
							updateReport();
						}
					});
			final JPanel panel =
				new JPanel(
						new GridBagLayout());
			// Grid rows: 0 holds the notify box and e-mail field, 1 the info label across two
			// columns, 2 the extra-data label and 3 the checkbox row.
			int row = 0;
			GridBagConstraints cellConstraints =
				new GridBagConstraints();
			cellConstraints.fill =
				GridBagConstraints.HORIZONTAL;
			GridBagConstraints rowConstraints =
				new GridBagConstraints();
			rowConstraints.fill =
				GridBagConstraints.HORIZONTAL;
			rowConstraints.gridx =
				0;
			rowConstraints.gridwidth =
				2;
			rowConstraints.weightx =
				1.0;
			cellConstraints.gridy =
				row++;
			cellConstraints.gridx =
				0;
			cellConstraints.weightx =
				0.0;
			cellConstraints.insets =
				new Insets(
						5, 0, 0, 0);
			panel.add(
					this.notifyCheckBox,
					cellConstraints);
			cellConstraints.gridx =
				1;
			cellConstraints.weightx =
				1.0;
			cellConstraints.insets =
				new Insets(
						5, 12, 0, 0);
			panel.add(
					this.emailField,
					cellConstraints);
			rowConstraints.gridy =
				row++;
			rowConstraints.insets =
				new Insets(
						5, 5, 0, 1);
			panel.add(
					emailInfo,
					rowConstraints);
			rowConstraints.gridy =
				row++;
			rowConstraints.insets =
				new Insets(
						11, 0, 0, 0);
			panel.add(
					supplementalLabel,
					rowConstraints);
			rowConstraints.gridy =
				row++;
			rowConstraints.insets =
				new Insets(
						5, 0, 0, 0);
			panel.add(
					createCheckBoxPanel(),
					rowConstraints);
			return panel;
	}
	
	private JPanel createCheckBoxPanel()
	{
		final JPanel panel =
			new JPanel(
					new GridBagLayout());
		final GridBagConstraints c =
			new GridBagConstraints();
		c.fill =
			GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.gridy =
			0;
		c.gridx =
			0;
		c.insets =
			new Insets(
					0, 0, 0, 0);
		panel.add(
				this.osCheckBox,
				c);
		c.gridx =
			1;
		c.insets =
			new Insets(
					0, 12, 0, 0);
		panel.add(
				this.graphCheckBox,
				c);
		c.gridx =
			2;
		c.weightx =
			1.0;
		// The empty label takes all spare width (weight 1.0), so the two boxes stay packed to the
		// left.
		panel.add(
				new JLabel(),
				c);
		return panel;
	}
	
	private JComponent createPreviewPanel()
	{
		this.previewArea = createTextArea();
		// Read-only: the preview is only ever set by updatePreview.
		this.previewArea.setEditable(
				false);
		this.previewArea.setBackground(
				new Color(
						250,
						250,
						250));
		final JPanel panel = new JPanel();
			panel.setLayout(
					new BorderLayout(
							0, 0));
			final JLabel previewLabel =
					new JLabel(
							this.strings.get(
									"preview.label"));
			previewLabel.setBorder(
					BorderFactory.createEmptyBorder(
							11, 1, 5, 0));
			panel.add(
					previewLabel,
					BorderLayout.PAGE_START);
			panel.add(
					new JScrollPane(
							this.previewArea),
					BorderLayout.CENTER);
			return panel;
	}
	
	private JTextArea createTextArea()
	{
		return
			new JTextArea(
					8,
					COLUMNS);
	}

	/**
	 * Update the contents of the {@link #report} field and the preview.
	 */
	protected
	void updateReport()
	{
		// The map is rebuilt from scratch, so each step below only adds or removes keys. The
		// preview comes last so that it shows the final map.
		this.report =
			this.reporter.buildParameters(
					getException(),
					getDescription(),
					getSubject(),
					null);
		updateUserFields();
		updateSupplementalData();
		updatePreview();
	}
	
	private void updateSupplementalData()
	{
		 // Update supplemental data
		if (!this.graphCheckBox.isSelected())
		{
			// When the box is checked but no graph is cached, a fetch is tried. If it fails,
			// "graph" is still set, with a null value, and the next update tries again.
			this.report.remove(B.A.A.Q.ErrorReporter.GRAPH);
		}
		else
		{
			if (this.graph == null)
			{
				try
				{
					this.graph =
						B.A.A.__.ServiceRegistry.getInstance().getService(
								          GraphProvider.class)
							.getGraph();
				}
				catch (final IllegalArgumentException|IllegalStateException e)
				{
					// Graph provider not available
				}
			}
			this.report.put(
					B.A.A.Q.ErrorReporter.GRAPH,
					this.graph);
		}
		// OS keys are only ever removed; when the box is checked, whatever the reporter put under
		// them is left as it is.
		if (!this.osCheckBox.isSelected())
		{
			this.report.remove(
					"os.arch");
			this.report.remove(
					"os.name");
			this.report.remove(
					"os.version");
		}
		
	}

	private void updateUserFields()
	{
		String text =
			this.emailField.getText();
		// The e-mail is included only while the field is enabled, that is while notify is checked,
		// and not empty. Text typed with notify off is left out.
		if (this.emailField.isEnabled() && (text != null) && (text.length() > 0))
		{
			this.report.put(
					EMAIL_KEY,
					text);
		}
		else
		{
			this.report.remove(
					EMAIL_KEY);
		}
		text =
				this.commentArea.getText();
		if ((text != null) && (text.length() > 0))
		{
			this.report.put(
					COMMENT_KEY,
					text);
		}
		else
		{
			this.report.remove(
					COMMENT_KEY);
		}
	}

	private void updatePreview()
	{
		final StringBuilder sb =	new StringBuilder();
		String str;
		Object val;
		// The TreeSet prints the keys in alphabetical order. The stack trace and graph appear as
		// labelled placeholders, so a null graph value is never printed; "prefix" is left out;
		// every other entry prints as "key: value".
		for (final String key : new TreeSet<>(this.report.keySet()))
		{
			if (B.A.A.Q.ErrorReporter.STACKTRACE.equals(key))
			{
				sb.append(
						"<<")
					.append(
							this.strings.get(
									"stackTrace.label"))
					.append(
							">>\n");
			}
			else if (B.A.A.Q.ErrorReporter.GRAPH.equals(
					key))
			{
				sb.append(
						"<<")
					.append(
							this.strings.get(
									"graph.label"))
					.append(
							">>\n");
			}
			else
			{
				if (!B.A.A.Q.ErrorReporter.PREFIX.equals(
						key))
				{
					val =
						this.report.get(
								key);
					str =
						val.toString();
					sb.append(
							key).append(
									": ").append(
											str).append(
													'\n');
				}
			}
		}
		str =
			sb.toString();
		this.previewArea.setText(str);
		// Caret at 0 keeps the preview scrolled to its top.
		this.previewArea.setCaretPosition(0);
	}

	/**
	 * Return the subject of the current report.
	 * @return The subject of the current report.
	 */
	public
	String getSubject()
	{
		return
			this.subjectField.getText();
	}

	/**
	 * Set the subject of the current feedback.
	 * @param subject The subject of the current feedback.
	 */
	public
	void setSubject(String subject)
	{
		// The field holds a single line, so each newline becomes a space: "a\nb" becomes "a b".
		this.subjectField.setText(
				subject
					.replaceAll(
							"\n", " "));
		this.subjectField.setCaretPosition(0);
	}

	/**
	 * Return the exception for the current bug report.
	 * @return The exception.
	 */
	public
	Throwable getException()
	{
		return
				this.exception;
	}

	/**
	 * Set the exception that represents the issue the
	 * user wishes to report.
	 * @param exception The {@link Throwable} that the
	 * user wishes to report.
	 */
	public
	void setException(Throwable exception)
	{
		this.exception =
			exception;
	}

	/**
	 * Return the description for the current bug report/feedback. 
	 * @return The description.
	 */
	public
	String getDescription()
	{
		return
				this.description;
	}

	/**
	 * Set the description that represents the issue the
	 * user wishes to report.
	 * @param description The description that user wishes to report.
	 */
	public
	void setDescription(String description)
	{
		this.description =
			description;
	}

	/**
	 * Show the GUI.
	 * @param owner The parent {@link Component} for this dialog.
	 */
	public
	void showDialog(Component owner)
	{
		// Fill in report panel fields
		updateReport();	
		// Reuse the registered dialog or wrap this panel in a new one
		JDialog dialog;
		// A dialog registered under the localized title is reused as it is, without adding its
		// listeners again.
		if (null != DialogManager.getInstance()
				.getDialog(
						this.strings.get("dialog.title")))
		{
			dialog =
				DialogManager.getInstance()
					.getDialog(
							this.strings.get("dialog.title"));
		}
		else
		{
			final JOptionPane optionPane =
					new JOptionPane(
							this, JOptionPane.PLAIN_MESSAGE);
			
			// An empty options array removes the option pane's own buttons, so only this panel's
			// OK and Cancel buttons remain.
			optionPane.setOptions(
					new Object[]{});
			dialog =
					optionPane.createDialog(
							owner,
							this.strings.get("dialog.title"));
			
			// Non-modal, so setVisible returns at once and the owner window stays usable.
			dialog.setModal(
					false);
			dialog.setResizable(
					true);
			// Enter in the dialog presses OK.
			dialog.getRootPane().setDefaultButton(
					this.okButton);
	
			final
			ActionListener closeListener =
					new ActionListener()
			{
				@Override
				public
				void actionPerformed(
					        ActionEvent ae)
				{
					dialog.setVisible(
						   false);
   				dialog.dispose();
				}
			};
			// Both buttons hide and dispose the dialog; for OK, the button's action also sends the
			// report.
			this.okButton.addActionListener(
					closeListener);
			this.cancelButton.addActionListener(
					closeListener);
			// Registered under the title so later calls find this dialog and reuse it.
			DialogManager.getInstance()
				.registerDialog(
						this.strings.get("dialog.title"),
						dialog);
		}
		if (dialog != null)
		{
			dialog.setVisible(
					true);
		}
	}
	
	protected JComponent createButtonPanel()
	{
		// Create OK button
		okButton = new JButton(createOkAction());
		
		// Create Cancel button
		cancelButton = new JButton(createCancelAction());
		
		B.A.A.P.B.ButtonBar buttonPanel =
			new B.A.A.P.B.ButtonBar();
		// 17-pixel gap above the buttons.
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(17, 0, 0, 0));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);		
		
		return buttonPanel;
	}

	/**
	 * Method to create the action for the cancel button. The
	 * action itself does nothing; the dialog is closed by the
	 * listener attached to the button.
	 */
	protected
	AbstractAction createCancelAction()
	{
		// The action's body is empty; Cancel only has an effect through the close listener that
		// showDialog adds.
		final AbstractAction cancelAction =
			new AbstractAction()
		{
	@Override
			public void actionPerformed(ActionEvent e)
		{}
		};
		cancelAction.putValue(
				Action.NAME,
				this.strings.get(
						"cancel"));
		cancelAction.putValue(
				Action.SHORT_DESCRIPTION,
				this.strings.get(
						"cancel.tooltip"));
		cancelAction.putValue(
				Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(
						"ESCAPE"));
		return cancelAction;
	}
	
	protected
	Action createOkAction()
	{
		final Action okAction =
			new TalkbackAction();
		okAction.putValue(
				Action.NAME,
				this.strings.get(
						"ok"));
		okAction.putValue(
				Action.SHORT_DESCRIPTION,
				this.strings.get(
						"ok.tooltip"));
		okAction.putValue(
				Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(
						"ENTER"));
		return
				okAction;		
	}
	
	/**
	 * Method to handle sending the current report. The
	 * report is sent through the reporter and the user is
	 * told whether it succeeded.
	 */
	protected
	void send()
	{
		// Remember the e-mail settings
		final B.A.A.W.ClassSettings settings =
			B.A.A.W.SettingsStore.getInstance()
			.getSettings(
					FeedbackPanel.class);
		// The e-mail text is saved even when notify is off, so it is restored next time along with
		// the unchecked box.
		if (this.emailField.getText() != null)
		{
			settings.put(
					"emailField", this.emailField.getText());
		}
		settings.put(
				"notificationCheckBox", Boolean.valueOf(this.notifyCheckBox.isSelected()));
		// Rebuilt so the sent map matches the current fields, even if no key event happened after
		// the last edit.
		updateReport();
		// The reply is lower-cased, so "Success=True" counts as success. A reply not starting with
		// "success=true" counts as failure, even if it contains those words later.
		final String result =
			this.reporter.send(
					this.report).toLowerCase();
		if (result.startsWith(
				"success=true"))
		{
			DialogManager
				.getInstance()
				.showMessage(
						this.strings.get("report.sent"),
						this.strings.get("report.sent.title"),
						JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			DialogManager
				.getInstance()
				.showMessage(
						this.strings.get("report.failed"),
						this.strings.get("report.failed.title"),
						JOptionPane.WARNING_MESSAGE);
		}
	}

	public
	synchronized
	void addActionListener(
			            ActionListener actionListener)
	{
		if (null == this.listeners)
		{
			this.listeners =
				new ArrayList<>();
		}
		this.listeners.add(actionListener);
	}
	
	public
	synchronized
	void removeActionListener(
			                            ActionListener actionListener)
	{
		if (null != this.listeners)
		{
			this.listeners
				.remove(actionListener);
		}
	}
	
	private
	void fireAction(
			                ActionEvent actionEvent)
	{
		final ArrayList<ActionListener> listenersCopy;
		// The list is copied under the lock and listeners are called outside it, so a listener may
		// add or remove listeners during dispatch without disturbing the loop.
		synchronized (this)
		{
			if (null == this.listeners)
			{
				return;
			}
			listenersCopy =
				(ArrayList<ActionListener>) this.listeners.clone();
		}
		for (int i = 0; i < listenersCopy.size(); i++)
		{
			listenersCopy.get(i).actionPerformed(actionEvent);
		}
	}

	/**
	 * Action behind OK: it sends the report, then passes the same event to the registered action
	 * listeners.
	 */
	private final class TalkbackAction
	extends                                AbstractAction
	{
		TalkbackAction()
		{
			super(
					"TALKBACK");
			
			// Buttons using this action fire events whose command is "TALKBACK".
			putValue(
					Action.ACTION_COMMAND_KEY,
					"TALKBACK");
		}

		@Override
		public
		void actionPerformed(ActionEvent e)
		{
			send();
			// Listeners are notified after send returns, whether the report was sent or not.
			fireAction(e);
		}
	}
	
	/**
	 * Interface used to provide a graph for inclusion in the bug report.
	 */
	public interface GraphProvider
	{
		/**
		 * Returns the graph.
		 * @return Graph to include in report.
		 */
		public
		B.A.A.Q.MultipartRequest.Attachment getGraph();
	}
}
