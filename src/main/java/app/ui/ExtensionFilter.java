/*
 * Accepts file names whose text after the last dot matches one of the given extensions, ignoring
 * case. A name without a dot is compared whole.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {

	private final String[] extensions;

	final FileChooser owner;

	public ExtensionFilter(FileChooser owner, String[] extensions) {
		this.owner = owner;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File dir, String name) {
		boolean t = Dialogs.isSuppressed();

		String extension = name.substring(name.lastIndexOf('.') + 1);
		for (String ext : extensions) {
			boolean accept = ext.equalsIgnoreCase(extension);

			// When dialogs are suppressed, only the first extension decides. For example, with
			// {"png","jpg"} a .jpg name is rejected.
			if (t || accept) {
				return accept;
			}
		}
		return false;
	}
}
