package app.ui;

import java.awt.BorderLayout;

import javax.swing.JButton;

/** The import tab of a MainWindow5: reads entries from a file into the project and shows all positions. */
class ImportPanel extends TabPanel {
	private final LayoutResolver resolver;

	ImportPanel(LayoutResolver resolver) {
		super(resolver, (Person) null);
		this.resolver = resolver;
		JButton button = new JButton(Messages2.get(""));
		button.addActionListener(event -> {
			DocumentOpener.openDocument(this.resolver.getSource(), getGraphicsConfiguration());
			refresh();
		});
		add(button, BorderLayout.NORTH);
	}
}
