/*
 * Copies text or an image to the system clipboard. The clipboard is fetched on first use and kept
 * in a shared static field for later calls.
 */
package app.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class ClipboardUtil {

	private static Clipboard clipboard;

	public static void copyText(String text) {

		if (clipboard == null) {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}

		Transferable transferable = new StringSelection(text);

		// A null owner means no callback is made when other content later replaces this.
		clipboard.setContents(transferable, null);
	}

	public static void copyImage(Image image) {
		try {

			if (clipboard == null) {
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			}

			Transferable transferable = new ImageTransferable(image);

			clipboard.setContents(transferable, null);

		} catch (Throwable e) {
			// Any failure, errors included, is only logged, so callers never see it.
			Log.log((Object) e);
		}
	}
}
