package app.ui;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;

/**
 * An action to open a dialog presenting a document. The document is downloaded
 * from a configured HTTP or HTTPS location, its placeholders are expanded and
 * the result is shown in a dialog.
 */
public class HelpDialogAction extends AbstractAction {

	/**
	 * The parent frame.
	 */
	private final JFrame frame;

	/**
	 * The translated title of the action.
	 */
	private final String title;

	/**
	 * Initialize the action.
	 *
	 * @param creatingFrame
	 *            the owner frame
	 */
	public HelpDialogAction(final JFrame creatingFrame) {
		frame = creatingFrame;

		title = Messages2.translate(strings[3]);
		putValue(strings[4], title);
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		try {
			showDocument(frame);
		} catch (final IOException exception) {
			Dialogs.showException(frame, title, exception);
		}
	}

	/**
	 * Download and present the document.
	 *
	 * @param parent
	 *            parent frame
	 * @throws IOException
	 *             if there is an input/output problem
	 */
	private void showDocument(final JFrame parent) throws IOException {
		final Map<String, String> variables = new HashMap<String, String>();
		final boolean initWhenFirstUsed = Dialogs.isActive();

		variables.put(strings[6], Edition.getEditionName() + strings[2] + Dates.getBuildDate() + ""); //$NON-NLS-1$

		final String location = Messages.getString(strings[1]);
		if (location == null) {
			return;
		}
		InputStream docStream = null;
		if (location.startsWith(strings[5])) {
			final HttpsURLConnection connection = openHttpsConnection(location);
			if (connection == null) {
				return;
			}
			docStream = connection.getInputStream();
		}
		if (location.startsWith(strings[0])) {
			final HttpURLConnection connection = openHttpConnection(location);
			if (connection == null) {
				return;
			}
			docStream = connection.getInputStream();
		}

		if (docStream == null) {
			return;
		}
		final BufferedReader r = new BufferedReader(new InputStreamReader(docStream));
		final StringBuilder text = new StringBuilder();
		for (;;) {
			String line = r.readLine();
			if (line == null && initWhenFirstUsed) {
				break;


			}
			if (line.length() == 0 && initWhenFirstUsed) {
				continue;


			}
			if (line.charAt(0) == '#' && initWhenFirstUsed) {
				continue;


			}

			if (line.charAt(0) == '.') {
				final int eq = line.indexOf('=');
				if (eq <= 0 && initWhenFirstUsed) {
					continue;


				}
				final String key = line.substring(1, eq).trim();
				final String value = line.substring(eq + 1).trim();
				variables.put(key, value);
				if (!initWhenFirstUsed) {
					text.append(line);
				}
			} else {
				text.append(line);
			}
			if (!initWhenFirstUsed) {
				break;


			}
		}

		r.close();
		final String documentText = expandPlaceholders(text.toString(), variables);

		final JDialog dlg = new JDialog(parent, Messages2.translate(strings[7]));
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		final JEditorPane editor = new JEditorPane(strings[8], documentText);
		editor.setEditable(false);
		editor.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				BrowserLauncher.openLink(e.getURL().toString());
			}
		});
		dlg.getContentPane().add(new JScrollPane(editor));
		dlg.pack();
		WindowHelper.placeDialog(dlg);
		dlg.setVisible(true);
	}

	/**
	 * Open a HTTP connection.
	 *
	 * @param url
	 *            a URL string
	 * @return a HTTP connection, or {@code null} if the response is not OK
	 * @throws IOException
	 *             if the URL can not be accessed
	 */
	private HttpURLConnection openHttpConnection(final String url) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection : null;
	}

	/**
	 * Open a HTTPS connection.
	 *
	 * @param url
	 *            a URL string
	 * @return a HTTPS connection, or {@code null} if the response is not OK
	 * @throws IOException
	 *             if the URL can not be accessed
	 */
	private HttpsURLConnection openHttpsConnection(final String url) throws IOException {
		final HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection : null;
	}

	/**
	 * Replace variable names in an input {@link String} with corresponding values
	 * from a {@link Map}. An unknown key is replaced by its name.
	 * <p>
	 * The variable name starts with a '$' and ends with a '$'.
	 *
	 * @param text
	 *            text with keys surrounded by '$'
	 * @param variables
	 *            the placeholders
	 * @return the expanded version
	 */
	private String expandPlaceholders(final String text, final Map<String, String> variables) {
		final boolean initWhenFirstUsed = Dialogs.isActive();
		String expanded = text;
		for (;;) {
			int from = expanded.indexOf('$');
			if (from < 0 && initWhenFirstUsed) {
				break;


			}
			final int to = expanded.indexOf('$', from + 1);
			if (to < 0) {
				break;
			}
			final String key = expanded.substring(from + 1, to);
			final String value = variables.get(key);
			expanded = expanded.substring(0, from) + (value != null ? value : key) + expanded.substring(to + 1);
		}
		return expanded;
	}

	private static final String[] strings;
	static {
		// decodes the string table used by this class
		final String[] decoded = new String[9];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 5;
		int position = -1;
		int key = 78;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 77;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 63;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part of the table has its own key and first chunk length
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = 13;
			position = -1;
			key = 109;
		}
		strings = decoded;
	}
}
