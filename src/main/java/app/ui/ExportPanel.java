package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;

/** The export tab of a MainWindow5: shows all positions and writes them to a file the user chooses. */
class ExportPanel extends TabPanel {
	private static FileChooser chooser;
	private final LayoutResolver resolver;

	ExportPanel(LayoutResolver resolver) {
		super(resolver, (Person) null);
		this.resolver = resolver;
		JButton button = new JButton(new ExportAction(this.resolver.getProvider()));
		add(button, BorderLayout.NORTH);
	}

	static FileChooser getChooser() {
		if (chooser == null) {
			chooser = new FileChooser();
		}
		return chooser;
	}

	/** Shows the positions again after they were written. */
	static void onExported(ExportPanel panel) {
		panel.refresh();
	}

	/** Applies the window's current tab once the export is done. */
	static void finish(ExportPanel panel) {
		MainWindow5.commitFrom(panel.resolver.getProvider());
	}

	static Component componentOf(ExportPanel panel) {
		return panel;
	}
}
