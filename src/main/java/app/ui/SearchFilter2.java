/*
 * Decides whether a catalogue file should be loaded. A relative path is resolved against the base
 * directory, and a path that is not a regular file is reported on the given screen and refused.
 * Any other file is accepted only the first time it is seen.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Lets each catalogue file of a directory's configuration be loaded once; a missing one is reported. */
public class SearchFilter2 {
	private final File baseDir;
	private final GraphicsConfiguration gc;
	private final Set<String> seen = new HashSet<>();

	public SearchFilter2(File baseDir, GraphicsConfiguration gc) {
		this.baseDir = baseDir;
		this.gc = gc;
	}

	public boolean accepts(File file) {
		if (file == null) {
			return false;
		}
		if (!file.isAbsolute() && baseDir != null) {
			file = new File(baseDir, file.getPath());
		}
		if (!file.isFile()) {
			Dialogs.showException(gc, file.getPath(), new FileNotFoundException(file.getPath()));
			return false;
		}
		String key;
		try {
			key = file.getCanonicalPath();
		} catch (IOException ex) {
			// If the canonical path can't be read, the absolute path becomes the key, so two
			// spellings of one file may then both pass.
			key = file.getAbsolutePath();
		}
		// Set.add returns false for a key already present, so a repeat is refused.
		return seen.add(key);
	}
}
