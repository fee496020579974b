package app.ui;

import java.awt.BorderLayout;

import javax.swing.JButton;

/** The export tab of a MainWindow5: shows all positions and writes them to a file the user chooses. */
class ExportPanel extends TabPanel {
	private final LayoutResolver resolver;

	ExportPanel(LayoutResolver resolver) {
		super(resolver, (Person) null);
		this.resolver = resolver;
		JButton button = new JButton(new ExportAction(this.resolver.getProvider()));
		add(button, BorderLayout.NORTH);
	}
}
